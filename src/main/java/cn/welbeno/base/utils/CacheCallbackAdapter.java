/*
 * Result listener that clears the cache through CacheManager.clearCache(false) on success;
 * failures and the cache flag are ignored.
 */
package cn.welbeno.base.utils;

import cn.welbeno.core.listener.impl.ResultListener;

class CacheCallbackAdapter extends ResultListener {
    CacheCallbackAdapter() {
    }

    @Override
    public void onResult(final boolean isOk, final boolean isCache) {
        if (isOk) {
            CacheManager.clearCache(false);
        }
    }
}
