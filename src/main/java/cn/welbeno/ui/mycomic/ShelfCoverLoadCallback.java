/*
 * Finishes an asynchronous cover load for one shelf row. Because list rows are recycled, the
 * result is used only if the comic passed as the cookie is still the image view's tag. On success,
 * the comic keeps the file path in extra, the bitmap fades in and the cover is cached.
 */
package cn.welbeno.ui.mycomic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welbeno.base.image.ImageCallback;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.BitmapUtils;
import cn.welbeno.reader.ComicLibRequest;

class ShelfCoverLoadCallback implements ImageCallback {
    ShelfCoverLoadCallback(ShelfListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    final ShelfListAdapter adapter;
    private final ImageView imageView;

    @Override
    public void onImageLoaded(boolean ok, String url, String path,
                              Object cookie, Bitmap imageBitmap) {
        // 只处理仍绑定在该视图上的漫画
        if (cookie != null && cookie.equals(imageView.getTag())) {

            // Success is judged only by a non-null bitmap; the ok flag is not read.
            if (imageBitmap != null) {
                ((Comic) cookie).extra = path;
                imageView.setImageBitmap(imageBitmap);
                BitmapUtils.fadeIn(imageView);
                ComicLibRequest.cacheCover((Comic) cookie);
            }
        }
    }
}
