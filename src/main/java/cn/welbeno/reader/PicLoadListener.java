/*
 * Per-page callbacks from ComicPicLoader: download started, progress fraction, and final outcome.
 */
package cn.welbeno.reader;

public interface PicLoadListener {
    void onPicStarted(int page);

    void onPicProgress(int page, float value);

    void onPicLoaded(int page, boolean success);
}
