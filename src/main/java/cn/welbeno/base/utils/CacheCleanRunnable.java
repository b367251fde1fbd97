/*
 * Runs CacheManager.cleanUp, swallowing any throwable, then resets cleanUpRunning even when
 * cleanup failed.
 */
package cn.welbeno.base.utils;

class CacheCleanRunnable implements Runnable {
    CacheCleanRunnable() {
    }

    @Override
    public void run() {
        try {
            CacheManager.cleanUp();
        } catch (Throwable error) {
        }

        CacheManager.cleanUpRunning = false;
    }
}
