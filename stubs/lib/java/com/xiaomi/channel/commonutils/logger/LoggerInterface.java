/*
 * Stand-in for com.xiaomi.channel.commonutils.logger.LoggerInterface of the Xiaomi MiPush SDK
 * (not served by any public Maven repository): the sink an app gives the SDK for its log lines.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
