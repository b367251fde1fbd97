/*
 * Receives an asynchronously loaded cover and applies it only if the ImageView is still tagged
 * with the same comic that was passed as the cookie, so a recycled row never shows another comic's
 * cover. On a match it stores the returned extra on the comic, fades the bitmap in, and passes the
 * comic to ComicLibRequest.cacheCover. A null bitmap or a mismatched tag leaves the view as it
 * was, whatever the success flag says.
 */
package cn.welbeno.ui.mycomic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welbeno.base.image.ImageCallback;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.reader.ComicLibRequest;

class CoverLoadCallback implements ImageCallback {
    final ComicDownAdapter adapter;
    private final ImageView imageView;

    CoverLoadCallback(ComicDownAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(boolean success, String url, String extra, Object cookie,
            Bitmap bitmap) {
        if(cookie != null && cookie.equals(imageView.getTag()) && bitmap != null) {
            ((Comic)cookie).extra = extra;
            imageView.setImageBitmap(bitmap);
            BitmapUtils.fadeIn(imageView);
            ComicLibRequest.cacheCover((Comic)cookie);
        }
    }
}
