package com.common.business.filemanager;

public class HttpUrlUtil {

    /** Invalid target status code. */
    public static final int INVALID_STATUS_CODE = -1;

    /** Maximum redirections */
    public static final int MAXIMUM_REDIRECTS = 5;

    /**
     * Is status code OK (2xx)?
     *
     * @param statusCode the status code
     * @return true if in the 200 level, false otherwise
     */
    public static boolean isHttpOk(final int statusCode) {
        // Integer division keeps the whole 2xx range: 204 / 100 == 2. INVALID_STATUS_CODE (-1)
        // gives 0, so it never counts as OK.
        return statusCode / 100 == 2;
    }

    /**
     * Is status code redirection (3xx)?
     *
     * @param statusCode the status code
     * @return true if in the 300 level, false otherwise
     */
    public static boolean isHttpRedirect(final int statusCode) {
        // 302 / 100 == 3. A negative code like -1 gives 0, so it is never a redirect.
        return statusCode / 100 == 3;
    }
}
