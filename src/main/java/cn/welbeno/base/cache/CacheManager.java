/*
 * Wraps a single Cache in one process-wide instance, created when the class loads, and forwards
 * every call to it. getValue, clearCategory, putText and putBytes lock on the manager, and
 * clearCategory logs the category before clearing it.
 */
package cn.welbeno.base.cache;

import cn.welbeno.base.log.Logger;

/**
 * 对Cache进行包装
 */
public final class CacheManager {

    private static CacheManager instance = new CacheManager();

    private Cache cache = new Cache();

    public static CacheManager getInstance() {
        return CacheManager.instance;
    }

    public synchronized String getValue(String category, String keyName) {
        return cache.getValue(category, keyName);
    }

    public synchronized void clearCategory(String category) {
        Logger.info("CacheMgr", "[cleanCategory] clean " + category);
        cache.clearCategory(category);
    }

    public synchronized void putText(String category, int unitSeconds, int time, String key,
            String value) {
        cache.putText(category, unitSeconds, time, key, value);
    }

    public synchronized void putBytes(String category, int unitSeconds, int time, String key,
            byte[] value) {
        cache.putBytes(category, unitSeconds, time, key, value);
    }

    /**
     * getText and hasEntry take no lock, so they may run while one of the locked calls is in
     * progress.
     */
    public String getText(String category, String key) {
        return cache.getText(category, key);
    }

    public boolean hasEntry(String category, String key) {
        return cache.hasEntry(category, key);
    }

}
