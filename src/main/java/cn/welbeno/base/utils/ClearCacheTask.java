/*
 * Message runnable whose dispatch clears the cache via CacheManager.clearCache(false).
 */
package cn.welbeno.base.utils;

import cn.welbeno.message.SimpleMessageRunnable;

class ClearCacheTask extends SimpleMessageRunnable {
    ClearCacheTask() {
    }

    @Override
    public void dispatch() {
        CacheManager.clearCache(false);
    }
}
