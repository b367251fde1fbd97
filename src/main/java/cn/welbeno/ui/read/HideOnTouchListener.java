/*
 * Touch listener that hides a given target view on every touch event it receives.
 */
package cn.welbeno.ui.read;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
    final ReadComicFragment fragment;
    private final View hideTarget;

    HideOnTouchListener(ReadComicFragment fragment, View hideTarget) {
        this.fragment = fragment;
        this.hideTarget = hideTarget;
    }

	@Override
    public boolean onTouch(View v, MotionEvent event) {
        hideTarget.setVisibility(View.INVISIBLE);
        // Returning false leaves the event unconsumed, so normal touch handling continues.
        return false;
    }
}
