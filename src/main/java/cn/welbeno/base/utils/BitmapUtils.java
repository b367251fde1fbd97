/*
 * Decodes image files into Bitmaps, optionally downsampled, and plays a short fade-in on image
 * views. loadBitmap is the entry point: it checks that the file exists and calls decodeFile.
 * decodeFile builds options through createDecodeOptions, which measures the image and derives
 * inSampleSize via computeSampleSize and calculateSampleBase. Every failure on that path ends as a
 * null Bitmap rather than an exception reaching the caller.
 */
package cn.welbeno.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    // Rounds up to a power of two for small sizes, otherwise to a multiple of 8.
    public static int computeSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        // Example: a 1000x800 image with a 16384-pixel cap gives a base of 7, which the loop
        // rounds up to 8; a base of 13 instead gives (13+7)/8*8 = 16.
        int initialSize = calculateSampleBase(options, minSideLength, maxNumOfPixels);

        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }

            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    // A value of -1 means the corresponding limit is not applied.
    private static int calculateSampleBase(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;
        // This is the smallest factor keeping w*h/factor² within maxNumOfPixels: 1000*800/16384 ≈
        // 48.8, sqrt ≈ 6.99, ceil 7.
        final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the side limit falls below the pixel limit, the pixel limit wins and lowerBound is
        // returned.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                return 1;
            } else if (minSideLength == -1) {
                return lowerBound;
            } else {
                return upperBound;
            }
        }

        return lowerBound;
    }

    private static BitmapFactory.Options createDecodeOptions(final String pathName, final boolean geometryOptimize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        if (geometryOptimize) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // those values feed computeSampleSize.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = computeSampleSize(options, -1, 16384);
            // The cap of 2 means optimisation at most halves each side, whatever was computed; the
            // 1000x800 example's 8 becomes 2.
            if (options.inSampleSize > 2) {
                options.inSampleSize = 2;
            }
            // Reset so that the second decode in decodeFile returns pixels instead of only bounds.
            options.inJustDecodeBounds = false;
        }

        options.inInputShareable = true;
        options.inPurgeable = true;

        return options;
    }

    private static Bitmap decodeFile(File imageFile, boolean geometryOptimize) throws IOException {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = createDecodeOptions(imageFile.getAbsolutePath(), geometryOptimize);
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // A null decode becomes an IOException, while an OutOfMemoryError is absorbed and
            // yields null.
            if(null == bitmap){
                throw new IOException("Image could not be decoded");
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(String fileName, boolean geometryOptimize) {
        Bitmap bitmap = null;
        try {
            File imageFile = new File(fileName);
            if (imageFile.exists()) {
                try {
                    bitmap = decodeFile(imageFile, geometryOptimize);
                } catch (OutOfMemoryError e) {
                    bitmap = decodeFile(imageFile, geometryOptimize);
                }
            }
        } catch (IOException e) {
        } catch (RuntimeException e) {
        } catch (Error e) {
        } catch (Throwable e) {
        }
        // Null when the file is missing or when any throwable occurred during decoding.
        return bitmap;
    }

    public static void fadeIn(ImageView imageView) {
        // Skipped while the view already has an animation, so repeated calls don't restart it; it
        // fades from 40% to full opacity over 300 ms.
        if (imageView != null && imageView.getAnimation() == null) {
            Animation fadeInAnimation = new AlphaAnimation(0.4f, 1f);
            fadeInAnimation.setDuration(300);
            imageView.startAnimation(fadeInAnimation);
        }
    }
}
