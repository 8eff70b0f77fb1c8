/*
 * Empty marker class: its type alone is the event, and it carries no fields.
 */
package com.common.business.event;

public class LogGrapEvent {
}
