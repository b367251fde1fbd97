/*
 * Timer callback that collapses the reading menu by asking the fragment to hide it each time the
 * timer fires.
 */
package cn.welbeno.ui.read;

import cn.welbeno.base.utils.UiTimer;
import cn.welbeno.base.utils.TimerListener;

/**
 * 定时回调，收起菜单
 */
class FragmentCallbackListener implements TimerListener {
    final ReadComicFragment fragment;

    FragmentCallbackListener(ReadComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimer(UiTimer hider) {
        fragment.showMenu(false);
    }
}
