/*
 * Puts a downloaded search cover into its row's ImageView and records the file path on the comic,
 * so the adapter can later load the bitmap from that path.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welbeno.base.image.ImageCallback;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.BitmapUtils;

class SearchCoverLoadCallback implements ImageCallback {
	 final SearchListAdapter adapter;
	private final ImageView imageView;

	SearchCoverLoadCallback(SearchListAdapter adapter, ImageView imageView) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(boolean success, String url, String path, Object cookie,
			Bitmap bitmap) {
		if (cookie != null) {
			Object tag = imageView.getTag();
			// A recycled row carries a different comic tag, so a late result for an earlier comic
			// is dropped.
			if (cookie.equals(tag)) {
				if (bitmap != null) {
					((Comic) cookie).extra = path;
					imageView.setImageBitmap(bitmap);
					BitmapUtils.fadeIn(imageView);
				}
			}
		}
	}
}
