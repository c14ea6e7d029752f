/*
 * Formats messages with String.format and writes them to Android's log under a fixed tag, adding
 * the stack trace when a throwable is given. debug and log both write at debug level. Every error
 * variant writes at error level, except logException, which writes at warn.
 */
package app.mob.tools.log;

import android.util.Log;

/**
 * The verification SDK's log, under one tag; messages are format strings with their arguments.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Each call makes a new Logger; nothing is cached per tag.
     */
    public static Logger forTag(String tag) {
        return new Logger(tag);
    }

    public void debug(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public void log(String format, Object... args) {
        print(Log.DEBUG, null, format, args);
    }

    public void info(String format, Object... args) {
        print(Log.INFO, null, format, args);
    }

    public void warn(String format, Object... args) {
        print(Log.WARN, null, format, args);
    }

    public void error(Throwable t) {
        print(Log.ERROR, t, "%s", String.valueOf(t));
    }

    public void error(Throwable t, String format, Object... args) {
        print(Log.ERROR, t, format, args);
    }

    public void errorFormat(Throwable t, String format, Object... args) {
        print(Log.ERROR, t, format, args);
    }

    public void logError(Throwable t, String format, Object... args) {
        print(Log.ERROR, t, format, args);
    }

    public void logException(Throwable t, String format, Object... args) {
        print(Log.WARN, t, format, args);
    }

    private void print(int priority, Throwable t, String format, Object... args) {
        // String.format throws when the specifiers don't match the arguments. error(Throwable)
        // passes "%s" so the throwable's text is never read as a format.
        String message = String.format(format, args);
        Log.println(priority, tag, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }
}
