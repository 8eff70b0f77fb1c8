/*
 * Pairs a call's returned value with a success flag.
 */
package com.lanvivia.merchant.push.receiver.meizu;

public class InvokeResult<T> {
    public T value;
    public boolean success;
}
