/*
 * Listens to the ad SDK for the library screen's ad panel. The callback given an AdView makes the
 * panel visible. b(JSONObject) adds one to the stored app_click_ad_times counter in the appconfig
 * preferences, then hides and empties the panel. The other callbacks here have empty bodies.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;
import android.widget.RelativeLayout;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.comicbang.R;

import com.baidu.mobads.AdView;

import org.json.JSONObject;

class LibAdListener implements com.baidu.mobads.b {

    final ComicLibFragment fragment;

    LibAdListener(ComicLibFragment fragment) {
        this.fragment = fragment;
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void a(String reason) {
    }

    public void a(AdView adView) {
        RelativeLayout adPanel = (RelativeLayout) fragment.rootView
                .findViewById(R.id.adPanel);
        // The panel becomes visible only when this callback runs.
        adPanel.setVisibility(View.VISIBLE);
    }

    public void a(JSONObject data) {
    }

    public void b(JSONObject data) {
        // The counter reads as 0 when absent, so the first call stores 1.
        int clickAdTimes = PrefsHelper.getInt("appconfig",
                "app_click_ad_times", 0);
        PrefsHelper.putInt("appconfig", "app_click_ad_times",
                clickAdTimes + 1, false);
        // The panel is hidden and emptied the same way as the close button in
        // ComicLibClickListener does it.
        fragment.getView().findViewById(R.id.adPanel).setVisibility(View.GONE);
        RelativeLayout adPanel = (RelativeLayout) fragment.rootView
                .findViewById(R.id.adPanel);
        adPanel.removeAllViews();
    }

}
