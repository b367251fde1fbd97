package cn.welbeno.ui.comiclib;

import android.view.MotionEvent;
import android.view.View;

import cn.welbeno.comicbang.R;
import cn.welbeno.ui.fragment.FragmentNavigator;

/**
 * Makes the library search field open the search page instead of taking input.
 */
class SearchBarTouchListener implements View.OnTouchListener{
	
	final ComicLibFragment fragment;
	SearchBarTouchListener(ComicLibFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
        if (v != null && v.getId() == R.id.search_bar_et && event.getAction() == MotionEvent.ACTION_DOWN) {
            SearchFragment searchFragment = new SearchFragment();
            FragmentNavigator.getInstance().showFragment(searchFragment, "SearchFragment");
            // Only the touch-down on the search field opens a page and is consumed, one page a tap.
            consumed = true;
        }
        return consumed;
	}

}
