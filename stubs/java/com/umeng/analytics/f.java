/*
 * Stand-in for the umeng analytics SDK's event and page calls (class f: a(Context, id, label) an
 * event, a(page) a page start, b(page) a page end). Sends nothing; it keeps what it is told in
 * records.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class f {
	public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	public static void a(Context context, String eventId, String label) {
		records.add("event " + eventId + " " + label);
	}

	public static void a(String page) {
		records.add("start " + page);
	}

	public static void b(String page) {
		records.add("end " + page);
	}
}
