/*
 * Tracks whether a page is shown for an Activity; show and hide call the onShow and onHide hooks
 * only on a real state change, and detach drops the Activity reference.
 */
package cn.welbeno.ui.fragment;

import android.app.Activity;

public abstract class PageVisibilityHelper {
	protected boolean shown;
	protected Activity activity;

	public PageVisibilityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onInit() {
	}

	protected void onHide() {
	}

	protected void onShow() {
	}

	public final void hide() {
		if (shown) {
			shown = false;
			onHide();
		}
	}

	public final void show() {
		if (!shown) {
			shown = true;
			onShow();
		}
	}

	public void detach() {
		activity = null;
	}
}
