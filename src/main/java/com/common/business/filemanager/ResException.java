package com.common.business.filemanager;

import java.io.IOException;

/**
 * Exception carrying an http status code.
 */
public final class ResException extends IOException {

    /** Default verion id. */
    private static final long serialVersionUID = 1L;

    /** status code of the exception. */
    private final int statusCode;

    /** status code when status code is unknown. */
    public static final int UNKNOWN = -1;

    /**
     * Constructs an Exception
     *
     * @param statusCode the status code associated with the exception.
     */
    public ResException(final int statusCode) {
        this("Http request failed with status code: " + statusCode,
                statusCode);
    }

    /**
     * Constructs an Exception
     * @param message the exception message
     */
    public ResException(final String message) {
        this(message, UNKNOWN);
    }

    /**
     * Constructs an Exception
     *
     * @param message the exception message
     * @param statusCode the status code associated with the exception.
     */
    public ResException(final String message, final int statusCode) {
        this(message, statusCode, null);
    }

    /**
     * Constructs an Exception
     * @param message the exception message
     * @param statusCode the status code associated with the exception.
     * @param cause the underlying throwable
     */
    public ResException(final String message, final int statusCode, final Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * Get the http status code associated with the exception.
     *
     * @return statusCode the http status code.
     */
    public int getStatusCode() {
        return this.statusCode;
    }
}
