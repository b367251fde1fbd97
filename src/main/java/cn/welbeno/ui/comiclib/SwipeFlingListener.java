/*
 * Turns any fling on a SlideLayout into a page switch in the main pager, chosen by the layout's
 * swipe direction: 0 shows the shelf, 1 the library, other values do nothing.
 */
package cn.welbeno.ui.comiclib;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.welbeno.comicbang.MainActivity;

public class SwipeFlingListener  extends GestureDetector.SimpleOnGestureListener {
     final SlideLayout layout;

	public SwipeFlingListener(SlideLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		if (layout.getSwipeDirect() == 0) {
			MainActivity.getInstance().getPager().showShelf();
		} else if(layout.getSwipeDirect() == 1){
			MainActivity.getInstance().getPager().showLibrary();
		}
		return false;
	}
  }
