/*
 * Callbacks that report a page's loading, refresh, empty, error and completion states to a
 * MessageTag observer.
 */
package cn.welbeno.listener;

import cn.welbeno.message.MessageTag;

public interface PageStateListener extends MessageTag {
    void onEmpty();

    void onError();

    void onLoadFinished(boolean success, boolean hasMore);

    void onLoaded(boolean success);

    void onLoading();

    void onNetworkError();

    void onRefresh();
}
