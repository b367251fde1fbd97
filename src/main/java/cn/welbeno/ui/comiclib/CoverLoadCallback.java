/*
 * Receives a cover download started by ComicLibListAdapter.getView and binds it to the cell that
 * asked for it. It binds only if that cell still shows the same comic; otherwise the bitmap is
 * freed.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.image.ImageCallback;
import cn.welbeno.base.utils.BitmapUtils;

class CoverLoadCallback implements ImageCallback{

	final ComicLibListAdapter adapter;
	private final ImageView coverImage;
	private final View coverView;
	
	CoverLoadCallback(ComicLibListAdapter adapter,View coverView,ImageView coverImage){
		this.adapter = adapter;
		this.coverView = coverView;
		this.coverImage = coverImage;
	}
	
	@Override
	public void onImageLoaded(boolean success, String url, String cacheKey,
			Object cookie, Bitmap bitmap) {
		// The cookie is the Comic passed to the loader, and a recycled cell may now carry a
		// different comic. On a match, the cache key is saved in comic.extra so the next bind
		// reads the cover from cache.
		if (cookie != null && cookie.equals(coverView.getTag())
				&& bitmap != null) {
			((Comic) cookie).extra = cacheKey;
			adapter.bindCover(coverImage, bitmap);
			BitmapUtils.fadeIn(coverImage);
		} else {
            // A bitmap that is not bound to any view is recycled right away.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
	}

}
