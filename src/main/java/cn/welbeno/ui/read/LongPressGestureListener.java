/*
 * Gesture listener bound to the reading fragment whose long-press callback does nothing, while
 * other gestures keep the base class behaviour.
 */
package cn.welbeno.ui.read;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReadComicFragment fragment;

    LongPressGestureListener(ReadComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
