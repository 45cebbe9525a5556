/*
 * Writes to the Android log at a chosen priority, and every method passes through one private
 * writer that turns the tag and the message into strings. A Class tag is logged by its simple
 * name, and a Throwable message is logged as its stack trace. A separate error's stack trace
 * follows the text on a new line: Logger.error(Foo.class, "x", e) logs the tag "Foo" and the text
 * "x", a newline, then e's trace.
 */
package cmcm.cheetah.dappbrowser.util;

import android.util.Log;

/**
 * Logging under a tag that is a string or a class; a message may be a text or a throwable.
 */
public class Logger {

    /**
     * String.valueOf turns a null tag or message into the text "null", so a null argument still
     * produces a log line.
     */
    private static void write(int priority, Object tag, Object message, Throwable error) {
        String name = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(priority, name, error == null ? text : text + '\n' + Log.getStackTraceString(error));
    }

    public static void log(Object tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(Object tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void info(Object tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void warn(Object tag, Object message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(Object tag, Object message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(Object tag, Object message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    /**
     * The throwable is passed as the message, so only its stack trace is logged, with no extra
     * text.
     */
    public static void exception(Object tag, Throwable error) {
        write(Log.ERROR, tag, error, null);
    }

    public static void exception(Object tag, Object message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }
}
