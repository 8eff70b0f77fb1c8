// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: a failed request.
package com.volcengine.tos;

public class TosException extends RuntimeException {

    public TosException(String message, Throwable cause) {
        super(message, cause);
    }
}
