package com.lanvivia.renmera_bridge;

/**
 * One log entry emitted by {@link RenmeraBridgeManager#getLogLiveData()} about a bridge call.
 * Log types follow the container console levels: 1 normal, 2 error, 3 warning.
 */
public class LogDataBean {

    public static final int LOG_NORMAL = 1;
    public static final int LOG_ERROR = 2;
    public static final int LOG_WARNING = 3;

    private final String methodName;
    private final int logType;
    private final String content;

    public LogDataBean(String methodName, int logType, String content) {
        this.methodName = methodName;
        this.logType = logType;
        this.content = content;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getLogType() {
        return logType;
    }

    public String getContent() {
        return content;
    }
}
