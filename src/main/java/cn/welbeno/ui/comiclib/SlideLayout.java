/*
 * Layout that takes over a horizontal swipe from its children in one set direction and passes the
 * gesture to a GestureDetector using SwipeFlingListener. onInterceptTouchEvent records the down
 * point. On moves, it claims the gesture once horizontal travel passes touchSlop in the set
 * direction and is more than twice the vertical travel. onTouchEvent then receives the events and
 * clears sliding on ACTION_UP.
 */
package cn.welbeno.ui.comiclib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlideLayout extends RelativeLayout {
	// 滑动的方向
	private int swipeDirect;
	// 手势监听
	private SwipeFlingListener gestureListener;
	// 当前是否滑动
	boolean sliding;
	// 手势检测
	private GestureDetector gestureDetector;
	// 触发滑动的最小横向距离
	private final int touchSlop = 50;
	// 触摸down或左或右位置
	float downX;
	// 触摸down或上或下位置
	float downY;

	public SlideLayout(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		gestureListener = new SwipeFlingListener(this);
		sliding = false;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public int getSwipeDirect() {
		return swipeDirect;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		boolean intercept = false;
		// The start point is remembered unless a slide is already under way, in which case the
		// gesture is intercepted.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			if (!sliding) {
				downX = motionevent.getX();
				downY = motionevent.getY();
			} else {
				intercept = true;
			}
		} else {
			if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
				// -1, set on ACTION_UP, marks that no gesture is active, so moves are then ignored.
				if (downX < 0.0F)
					return false;
				if (sliding) {
					intercept = true;
				} else {
					float offsetX = motionevent.getX() - downX;
					float offsetY = motionevent.getY() - downY;
					// Direction 0 claims rightward swipes and 1 claims leftward ones; any other
					// value never claims. Example for 0: a down at (100,200) and a move to
					// (170,220) give offsets 70 and 20. Since 70 > 50 and 70 > 40, sliding starts.
					// At (170,240) the check becomes 70 > 80, so the children keep the move.
					if (swipeDirect == 0) {
						if (offsetX > touchSlop
								&& Math.abs(offsetX) > Math.abs(offsetY) * 2.0F) {
							sliding = true;
							intercept = true;
						}
					} else if (swipeDirect == 1 && offsetX < -touchSlop
							&& Math.abs(offsetX) > Math.abs(offsetY) * 2.0F) {
						sliding = true;
						intercept = true;
					}
				}
			} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
				downY = -1F;
				downX = -1F;
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// sliding is cleared on lift, so the next ACTION_DOWN records a new start point instead of
		// being intercepted.
		if (motionevent.getAction() == MotionEvent.ACTION_UP)
			sliding = false;
		return gestureDetector.onTouchEvent(motionevent);
	}

	public void setSwipeDirection(int direct) {
		swipeDirect = direct;
	}
}
