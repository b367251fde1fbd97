/*
 * Stand-in for the baidu ads SDK's ad view listener (interface b). The stand-in AdView calls
 * a(AdView) when its ad shows and b(JSONObject) when the ad is tapped; it calls no other.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface b {
	void a();

	void b();

	void c();

	void d();

	void e();

	void f();

	void g();

	void a(String reason);

	void a(AdView adView);

	void a(JSONObject data);

	void b(JSONObject data);
}
