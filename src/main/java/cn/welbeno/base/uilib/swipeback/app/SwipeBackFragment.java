/*
 * Fragment that sets up swipe-back once its view exists: onViewCreated creates a SwipeBackHelper,
 * which inflates a SwipeBackLayout and attaches it to this fragment. Callers reach that layout to
 * switch the swipe gesture on or off, and popFragment pops the host activity's back stack.
 */
package cn.welbeno.base.uilib.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.welbeno.base.uilib.swipeback.SwipeBackLayout;

/**
 * SwipeBack Fragment
 * 
 */
public class SwipeBackFragment extends Fragment {
    private SwipeBackHelper helper;

    /**
     * Returns null until onViewCreated has run, because the helper is created there.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return helper == null ? null : helper.getSwipeBackLayout();
    }

    /**
     * Does nothing before onViewCreated, since there is no layout yet.
     */
    public void setSwipeGestureEnabled(boolean enabled) {
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enabled);
        }
    }

    /**
     * Needs the fragment attached to an activity, because getActivity() is used directly.
     */
    public void popFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new helper and layout are made on every view creation, so a recreated view does not
        // reuse the old layout.
        helper = new SwipeBackHelper(this);
        helper.inflateLayout();
    }
}
