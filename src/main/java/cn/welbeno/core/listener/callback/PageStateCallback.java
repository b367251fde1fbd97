/*
 * Empty bodies for the page-state callbacks, so an anonymous subclass writes just the ones it
 * handles.
 */
package cn.welbeno.core.listener.callback;

import cn.welbeno.listener.PageStateListener;

/**
 * No-op implementation; subclasses override only the callbacks they need.
 */
public abstract class PageStateCallback implements PageStateListener {
    @Override
    public void onEmpty() {
    }

    /**
     * ExitNotifyTask's onError call ends here and does nothing unless a subclass overrides it.
     */
    @Override
    public void onError() {
    }

    @Override
    public void onLoadFinished(boolean success, boolean hasMore) {
    }

    @Override
    public void onLoaded(boolean success) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onNetworkError() {
    }

    @Override
    public void onRefresh() {
    }
}
