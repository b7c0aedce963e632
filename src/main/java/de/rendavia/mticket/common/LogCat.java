/*
 * Thin wrappers over android.util.Log at verbose, warning and error level; both stackTrace forms
 * log at error level with the throwable's stack trace attached.
 */
package de.rendavia.mticket.common;

import android.util.Log;

public final class LogCat {
    private LogCat() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void stackTrace(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void stackTrace(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
