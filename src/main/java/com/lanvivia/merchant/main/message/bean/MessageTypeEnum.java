/*
 * String and integer constants naming message categories, handling types, and the read and
 * handling status flags.
 */
package com.lanvivia.merchant.main.message.bean;

public class MessageTypeEnum {

    public static final String PERSONNEL = "personnel";
    public static final String APPRAISE = "appraise";
    public static final String SYSTEM = "system";
    public static final String APPROVE = "approve";

    public static final String HANDLE_TYPE_READ = "read";
    public static final String HANDLE_TYPE_LINK = "link";

    /**
     * Read status and handle status are separate integer flags, each using 0 for the initial state
     * and 1 once done.
     */
    public static final int READ_STATUS_UNREAD = 0;
    public static final int READ_STATUS_READ = 1;

    public static final int HANDLE_STATUS_NONE = 0;
    public static final int HANDLE_STATUS_PROCESSED = 1;
}
