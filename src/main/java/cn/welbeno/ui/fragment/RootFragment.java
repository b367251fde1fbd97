/*
 * Plain support Fragment with the same show and hide rule as BaseFragment: onShow on resume only
 * when top in FragmentNavigator, onHide on pause if shown.
 */
package cn.welbeno.ui.fragment;

import android.support.v4.app.Fragment;

public class RootFragment extends Fragment {
	boolean visible = false;

	public void onShow() {
	}

	public void onHide() {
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
		if (!visible && FragmentNavigator.getInstance().getTopFragment() == this) {
			visible = true;
			onShow();
		}
	}
}
