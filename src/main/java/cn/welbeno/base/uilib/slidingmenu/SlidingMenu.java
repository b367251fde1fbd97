package cn.welbeno.base.uilib.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds the menu (behind) and the content (above). While the menu shows, the content is moved
 * right by the menu's width, two thirds of this view.
 */
public class SlidingMenu extends ViewGroup {
	private View behind;
	private View above;
	private boolean menuShowing;
	// 1: a right swipe anywhere on the content opens the menu; other values (2): no swipe
	private int touchModeAbove;
	private final int touchSlop;
	private float downX;
	private float downY;
	// The touch began on the uncovered content while the menu showed, so its end closes the menu.
	private boolean closing;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setContent(View view) {
		above = view;
		addView(view);
	}

	void setMenu(View view) {
		behind = view;
		// Drawn first, so the content covers it.
		addView(view, 0);
		view.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	private void setShowing(boolean showing) {
		menuShowing = showing;
		if (behind != null) {
			behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (behind != null) {
			behind.measure(MeasureSpec.makeMeasureSpec(width * 2 / 3, MeasureSpec.EXACTLY), exactHeight);
		}
		if (above != null) {
			above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int menuWidth = (r - l) * 2 / 3;
		if (behind != null) {
			behind.layout(0, 0, menuWidth, b - t);
		}
		if (above != null) {
			int left = menuShowing ? menuWidth : 0;
			above.layout(left, 0, left + r - l, b - t);
		}
	}

	/**
	 * Returns true when this view takes the touch from the children.
	 */
	private boolean follow(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			closing = menuShowing && above != null && downX >= above.getLeft();
			return closing;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Mostly sideways, for example dx 60 against dy 25.
			if (!menuShowing && touchModeAbove == 1 && dx > touchSlop
					&& dx > Math.abs(ev.getY() - downY) * 2) {
				showMenu();
				return true;
			}
			return closing;
		case MotionEvent.ACTION_UP:
			if (closing) {
				closing = false;
				showContent();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return follow(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		follow(ev);
		return true;
	}
}
