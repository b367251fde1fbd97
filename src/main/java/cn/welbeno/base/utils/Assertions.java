/*
 * Logging checks: when a condition is false, an error is logged under the tag "Assertions" with a
 * stack trace, and control returns. assertTrue and report simply forward to check.
 */
package cn.welbeno.base.utils;

import android.os.Looper;

import cn.welbeno.base.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checks that log a failure with its stack and let the caller go on; nothing here throws.
 */
public final class Assertions {
    private static final String TAG = "Assertions";

    public static void check(boolean ok) {
        check(ok, (String) null);
    }

    public static void check(boolean ok, String msg) {
        if (!ok) {
            // The new Throwable records the stack at the point of the check. The message, when
            // given, goes first on its own line.
            Logger.error(TAG, (msg == null ? "" : msg + "\r\n") + stackTrace(new Throwable()));
        }
    }

    public static void check(boolean ok, Throwable e) {
        if (!ok) {
            // Logs the trace of the given throwable, not the stack at the check.
            Logger.error(TAG, stackTrace(e));
        }
    }

    public static void assertTrue(boolean ok) {
        check(ok);
    }

    public static void assertTrue(boolean ok, Throwable e) {
        check(ok, e);
    }

    public static void report(boolean ok, Throwable e) {
        check(ok, e);
    }

    public static String stackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void assertMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
    }
}
