/*
 * An empty marker interface that declares no constants or methods.
 */
package com.renmera.qrscanner.constant;

public interface OpenDoorLandingKey {
}
