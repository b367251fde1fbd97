package cn.welbeno.base.utils;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class AppStateNotifier extends MessageRunnable {

    final AppStateReceiver owner;

    AppStateNotifier(AppStateReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        // The message target must be a PageStateListener. AppState.sdcardMounted is read at
        // dispatch time.
        PageStateListener pageStateListener = (PageStateListener) currentMessage;
        pageStateListener.onLoaded(AppState.sdcardMounted);
    }

}
