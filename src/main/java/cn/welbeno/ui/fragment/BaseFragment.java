/*
 * Base for swipe-back fragments managed by FragmentNavigator, turning pause and resume into onHide
 * and onShow calls; onShow fires only while the fragment is the navigator's top fragment. The
 * visible flag keeps each hook from firing twice in a row.
 */
package cn.welbeno.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.welbeno.base.uilib.swipeback.app.SwipeBackFragment;

public class BaseFragment extends SwipeBackFragment {
	boolean visible = false;

	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void popFragment() {
		// Only the top fragment navigates back, so a fragment lower down cannot pop another one.
		if (FragmentNavigator.getInstance().getTopFragment() == this) {
			FragmentNavigator.getInstance().navigateBack();
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (visible) {
			visible = false;
			onHide();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		FragmentNavigator.getInstance().getSlidingMenu().setTouchModeAbove(2);
		setSwipeGestureEnabled(true);
		if (!visible && FragmentNavigator.getInstance().getTopFragment() == this) {
			visible = true;
			onShow();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
}
