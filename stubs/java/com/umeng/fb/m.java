/*
 * Stand-in for the umeng feedback SDK's agent (class m; e() opens its feedback screen). Opens
 * nothing; it counts the requests in opened.
 */
package com.umeng.fb;

import android.content.Context;

public class m {
	public static int opened;

	public m(Context context) {
	}

	public void e() {
		opened++;
	}
}
