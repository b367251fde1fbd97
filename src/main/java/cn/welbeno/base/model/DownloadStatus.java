/*
 * Lists a part's download states; their ordinals are stored, so the constant order must stay
 * fixed.
 */
package cn.welbeno.base.model;

/**
 * 下载状态
 */
public enum DownloadStatus {
    /**
     * 下载等待中
     */
    Status_Waiting,
    /**
     * 下载中
     */
    Status_Downing,
    /**
     * 暂停
     */
    Status_Pause,
    /**
     * 下载完成
     */
    Status_DownFinish,
    /**
     * 下载失败
     */
    Status_DownFailed,
    /**
     * 无状态
     */
    Status_Null;

    public static DownloadStatus fromIndex(int index) {
        // Out-of-range indexes, negative ones included, give Status_Null.
        if (index < 0 || index >= values().length)
            return Status_Null;
        return values()[index];
    }
}
