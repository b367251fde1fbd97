/*
 * Shows the cover image on the comic detail page once its load finishes.
 */
package cn.welbeno.ui.comiclib;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welbeno.base.image.ImageCallback;
import cn.welbeno.comicbang.R;

class CoverLoadListener implements ImageCallback {

    final ComicInfoFragment fragment;

    CoverLoadListener(ComicInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(boolean success, String url, String cacheKey,
                              Object cookie, Bitmap bitmap) {
        // The fragment may have been detached, or its view dropped, before the load ended. The
        // image is set only while both are present, and success is not checked, so a null bitmap
        // clears the image.
        if (fragment.isAdded() && fragment.rootView != null) {
            ImageView imageView = (ImageView) fragment.rootView
                    .findViewById(R.id.info_comic_pic);
            imageView.setImageBitmap(bitmap);
        }
    }

}
