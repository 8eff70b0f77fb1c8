// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: a failed request.
package com.volcengine.tos;

public class TosException extends RuntimeException {

    private final int statusCode;

    public TosException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
