// Stand-in for Xiaomi's push SDK logger interface (no registry serves the SDK).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
