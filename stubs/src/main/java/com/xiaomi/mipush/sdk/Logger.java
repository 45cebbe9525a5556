// Stands in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger: sets where the SDK's own log goes.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) newLogger.setTag(context.getPackageName());
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
