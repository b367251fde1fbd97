/*
 * Stand-in for the umeng analytics SDK's MobclickAgent (session start and end per activity).
 * Sends nothing; it keeps what it is told in records.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
	public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		records.add("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		records.add("pause " + context.getClass().getSimpleName());
	}
}
