// Stands in for the Xiaomi push SDK's com.xiaomi.channel.commonutils.logger.LoggerInterface: where the SDK logs to.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
