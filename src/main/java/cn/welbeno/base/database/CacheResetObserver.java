/*
 * Message task posted by a schema upgrade; on dispatch it casts the current message to
 * PageStateListener and calls onRefresh.
 */
package cn.welbeno.base.database;

import cn.welbeno.message.MessageRunnable;
import cn.welbeno.listener.PageStateListener;

class CacheResetObserver extends MessageRunnable {
    final ComicDatabase database;

    CacheResetObserver(ComicDatabase database) {
        this.database = database;
    }

    @Override
    public void dispatch() {
        ((PageStateListener) currentMessage).onRefresh();
    }
}
