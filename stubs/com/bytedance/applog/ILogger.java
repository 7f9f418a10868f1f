/** Stand-in for the Toutiao AppLog SDK (outside analytics service, not available here): the logger it writes to. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
