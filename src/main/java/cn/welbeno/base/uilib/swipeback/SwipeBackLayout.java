package cn.welbeno.base.uilib.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welbeno.base.uilib.swipeback.app.SwipeBackFragment;

/**
 * Wraps a fragment's view. A drag that starts at the left edge moves the page right; let go past a
 * third of the width, it closes the page. It takes every touch its page leaves, so none reach the
 * page below.
 */
public class SwipeBackLayout extends FrameLayout {
    private SwipeBackFragment fragment;
    private View content;
    private boolean enableGesture = true;
    private final int edgeSize;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the fragment's view (inside the frame the fragment manager wraps it in) into this
     * layout, and this layout into that frame.
     */
    public void attachToFragment(SwipeBackFragment fragment) {
        this.fragment = fragment;
        ViewGroup wrapper = (ViewGroup) fragment.getView();
        content = wrapper.getChildAt(0);
        wrapper.removeView(content);
        addView(content);
        wrapper.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Returns true once the touch has become a drag from the left edge.
     */
    private boolean follow(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            tracking = enableGesture && downX < edgeSize;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && !dragging) {
            float dx = ev.getX() - downX;
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return follow(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (follow(ev)) {
            float dx = Math.max(0, ev.getX() - downX);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                content.setTranslationX(dx);
            } else if (action == MotionEvent.ACTION_UP && dx > getWidth() / 3) {
                fragment.popFragment();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                content.setTranslationX(0);
            }
        }
        return true;
    }
}
