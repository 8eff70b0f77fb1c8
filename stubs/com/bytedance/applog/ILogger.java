// Stand-in for ByteDance's A/B test and analytics SDK (com.bytedance.applog, RangersAppLog), not served: its logger.
package com.bytedance.applog;

/** Receives the SDK's own log lines. */
public interface ILogger {
    void log(String message, Throwable throwable);
}
