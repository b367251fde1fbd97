/*
 * Holds the SwipeBackLayout for one SwipeBackFragment: inflateLayout builds it from a layout
 * resource using the fragment's activity and attaches it to the fragment, after which
 * getSwipeBackLayout returns it.
 */
package cn.welbeno.base.uilib.swipeback.app;

import android.view.LayoutInflater;

import cn.welbeno.base.uilib.swipeback.SwipeBackLayout;
import cn.welbeno.comicbang.R;

public class SwipeBackHelper {

    private SwipeBackLayout swipeBackLayout;
    private SwipeBackFragment fragment;

    public SwipeBackHelper(SwipeBackFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs the fragment attached to an activity; each call inflates a new layout and replaces the
     * stored one.
     */
    public void inflateLayout() {
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.swipeback_layout, null);
        swipeBackLayout.attachToFragment(fragment);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

}
