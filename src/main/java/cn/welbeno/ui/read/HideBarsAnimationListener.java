/*
 * Animation listener that, once a hide animation finishes, makes the fragment's header and bottom
 * bars invisible; the start and repeat callbacks do nothing.
 */
package cn.welbeno.ui.read;

import android.view.View;
import android.view.animation.Animation;

import cn.welbeno.comicbang.R;

class HideBarsAnimationListener implements Animation.AnimationListener {
    final ReadComicFragment fragment;

    HideBarsAnimationListener(ReadComicFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View viewHeader = fragment.rootView.findViewById(R.id.header);
        View viewBottom = fragment.rootView.findViewById(R.id.bottom);
		// Both bars must be found in the root view; if either lookup returns null, neither
		// visibility changes.
		if (viewHeader != null && viewBottom != null) {
			viewHeader.setVisibility(View.INVISIBLE);
			viewBottom.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
