package cn.welbeno.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welbeno.base.cache.CacheManager;
import cn.welbeno.base.net.HttpUtils;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

/**
 * Loads covers: fetched over HTTP once, kept in the Cache under "SMALLPIC_CACHE", decoded in the
 * background and handed back on the main thread with the cached file's path.
 */
public final class ImageLoader {
    private static final String CATEGORY = "SMALLPIC_CACHE";

    /**
     * cookie is handed back untouched; with decode false the callback gets no bitmap. An entry
     * out of date is fetched again, and kept when that fails.
     */
    public static void load(final String url, final ImageCallback callback, final Object cookie,
            final boolean decode) {
        TaskDispatcher.post(TaskPriority.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                CacheManager cache = CacheManager.getInstance();
                String path = cache.getValue(CATEGORY, url);
                if (path == null || cache.hasEntry(CATEGORY, url)) {
                    byte[] data = HttpUtils.getBytes(url);
                    if (data != null) {
                        cache.putBytes(CATEGORY, 3600, 24 * 7, url, data);
                        path = cache.getValue(CATEGORY, url);
                    }
                }
                final String localPath = path;
                final Bitmap bitmap = path != null && decode ? BitmapFactory.decodeFile(path) : null;
                MessageManager.getInstance().post(new SimpleMessageRunnable() {
                    @Override
                    public void dispatch() {
                        callback.onImageLoaded(localPath != null && (bitmap != null || !decode),
                                url, localPath, cookie, bitmap);
                    }
                });
            }
        });
    }
}
