package com.renmera.p7zip;

/**
 * ExitCode wrapper
 */
public class ExitCode {
    /**
     * Codes are not contiguous: 3 to 6 and 9 to 254 have no constant in this class.
     */
    public static final int EXIT_OK = 0;                    // Successful operation
    public static final int EXIT_WARNING = 1;               // Normal warning or minor error
    public static final int EXIT_FATAL = 2;                 // Serious error
    public static final int EXIT_NOT_SUPPORT = 255;         // Not support
    public static final int EXIT_CMD_ERROR = 7;             // Command line error
    public static final int EXIT_MEMORY_ERROR = 8;          // Insufficient memory for operation
}
