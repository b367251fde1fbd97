package cn.welbeno.base.image;

import android.graphics.Bitmap;

/**
 * Hears, on the main thread, how an ImageLoader request ended: localPath is the cached file and
 * bitmap its decoded picture (null when the load failed).
 */
public interface ImageCallback {
    void onImageLoaded(boolean ok, String url, String localPath, Object cookie, Bitmap bitmap);
}
