package com.lanvivia.renmera_bridge;

/**
 * Error codes raised by the bridge framework itself (module errors use their own codes).
 */
public final class ErrorCode {

    /** No registered method matches the requested module and method. */
    public static final String API_NOT_FOUND = "404";

    /** The bridge method threw while it was running. */
    public static final String INVOKE_ERROR = "500";

    private ErrorCode() {
    }
}
