/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.renmera.sdk.common.exception;

public class InitException  extends  RuntimeException{
    public InitException(String msg){
        super(msg);
    }
}
