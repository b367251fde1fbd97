/*
 * Message runnable that, when dispatched, removes one path and then cleans another through
 * CacheManager.
 */
package cn.welbeno.base.utils;

import cn.welbeno.message.SimpleMessageRunnable;

class PathCleanTask extends SimpleMessageRunnable {
    private final String primaryPath;
    private final String secondaryPath;

    PathCleanTask(final String primaryPath, final String secondaryPath) {
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
    }

    @Override
    public void dispatch() {
        // primaryPath may be null to skip removal; secondaryPath always goes to cleanPath with a
        // null second argument.
        if (null != this.primaryPath) {
            CacheManager.removePath(this.primaryPath);
        }
        CacheManager.cleanPath(this.secondaryPath, null);
    }
}
