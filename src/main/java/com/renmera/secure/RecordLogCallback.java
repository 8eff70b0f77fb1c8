package com.renmera.secure;

/**
 * Lets RenmeraSecure learn, through reflection, when its report has been logged.
 */
public interface RecordLogCallback {

    void callback();
}
