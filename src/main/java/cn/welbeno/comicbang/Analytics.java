/*
 * Gates the recording of events and of page starts and ends behind a static flag: until enable()
 * runs, each recording method returns at once.
 */
package cn.welbeno.comicbang;

import android.content.Context;

import com.umeng.analytics.f;

public class Analytics {
    private static boolean enabled = false;
    public static void enable() {
        enabled = true;
    }

    public static void recordEvent(Context context, String eventId, String label) {
        if (!enabled)
            return;

        f.a(context, eventId, label);
    }

    public static void onPageStart(String tag) {
        if (!enabled)
            return;

        // The page calls print and swallow any exception, so it never reaches the caller;
        // recordEvent has no such guard.
        try {
            f.a(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPageEnd(String tag) {
        if (!enabled)
            return;

        try {
            f.b(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
