/*
 * Loads the page images of one comic part for a reader. loadPageList fills the shared pages list,
 * either from the part's downloaded files or from the network through PageListRequestTask, and
 * reports through pageListener. requestPic then serves a page from the local picture cache or
 * downloads it with PicDownloader, keeping a single active request in currentRequest; the
 * ProgressListener callbacks forward progress and completion to listener only for that request.
 * Each requested page queues up to two following uncached pages, which download one at a time as
 * each request finishes. Fully downloaded parts skip all downloading and prefetching.
 */
package cn.welbeno.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.ApiUrls;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PageRef;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;
import cn.welbeno.message.MessageManager;
import cn.welbeno.service.ErrorType;
import cn.welbeno.service.HttpInfo;
import cn.welbeno.service.PageType;
import cn.welbeno.service.PicDownloader;
import cn.welbeno.service.ProgressListener;
import cn.welbeno.service.SourceType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ComicPicLoader implements ProgressListener {
    PartItem source;
    PicLoadListener listener;
    /**
     * Shared with DownloadedPagesTask and PageListParseTask, which clear and refill it in order,
     * so each PageRef.index equals its position.
     */
    ArrayList pages;
    /**
     * Set only in the constructor; when true, requestPic, prefetching and the network page list
     * are all bypassed.
     */
    private boolean downloadFinished;
    /**
     * The single download slot; a requestId of -1 means no download is active.
     */
    private PicRequestState currentRequest;
    /**
     * Last index accepted by requestPic; it starts at -1 so that page 0 is accepted on the first
     * call, and repeated calls for the same index are ignored.
     */
    private int currentIndex;
    /**
     * Pages waiting for the download slot; each prefetchAround call rebuilds it from scratch.
     */
    private ArrayList prefetchQueue;
    PageListListener pageListener;

    public ComicPicLoader(PartItem partItem) {
        this.pages = new ArrayList();
        this.currentRequest = new PicRequestState(this);
        this.prefetchQueue = new ArrayList();
        this.currentIndex = -1;
        this.downloadFinished = false;
        this.source = partItem;

        // Only a ComicPart carries a download status, so any other PartItem always takes the
        // network path.
        if (this.source instanceof ComicPart
                && ((ComicPart) this.source).status == DownloadStatus.Status_DownFinish) {
            this.downloadFinished = true;
        }
    }

    /**
     * Any Throwable thrown while decoding, out-of-memory errors included, is swallowed, and the
     * method returns null.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable throwable) {
        }

        return bitmap;
    }

    /**
     * A network page is cached as directory + id + ".pic". If that path resolves outside the
     * directory, as with an id "../x", only the last segment of the id is kept, which gives
     * directory + "x.pic". Pages with an empty id, like those built by DownloadedPagesTask, use
     * their name as the full path.
     */
    public static String getPicPath(PageRef page) {
        if (!TextUtils.isEmpty(page.url)) {
            String dir = StoragePaths.getDirectory(10);
            String path = dir + page.url + ".pic";

            if (isInsideDirectory(dir, path)) {
                return path;
            }

            return dir + new File(page.url).getName() + ".pic";
        }

        return page.name;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links first; the trailing separator stops
     * a sibling such as "/a/cacheX" from matching the base "/a/cache" by prefix alone. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();

            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }

            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the whole picture cache directory that getPicPath builds paths in.
     */
    public static void clearCache() {
        FileUtils.delete(StoragePaths.getDirectory(10));
    }

    /**
     * Page-list endpoint for a part id; PageListRequestTask requests it.
     */
    String buildPicUrl(String key) {
        return ApiUrls.contentUrl + "pics?id=" + key + "&ver=" + ApiUrls.appVersion;
    }

    /**
     * Queues whichever of the two pages after index exist and have no cached file; for index 5 in
     * a 7-page part only page 6 is considered. Any pages still queued from an earlier call are
     * dropped.
     */
    private void prefetchAround(int index) {
        if (this.downloadFinished) {
            return;
        }

        this.prefetchQueue.clear();

        for (int i = 1; i <= 2; i++) {
            if (index + i < this.pages.size()) {
                PageRef item = (PageRef) this.pages.get(index + i);
                String filePath = getPicPath(item);

                if (!FileUtils.exists(filePath)) {
                    this.prefetchQueue.add(item);
                }
            }
        }

        startPrefetch();
    }

    /**
     * Starts the head of the queue only while the slot is idle; otherwise onFinished calls this
     * again once the slot frees.
     */
    private void startPrefetch() {
        if (this.downloadFinished) {
            return;
        }

        if (this.currentRequest.requestId != -1 || this.prefetchQueue.size() <= 0) {
            return;
        }

        PageRef page = (PageRef) this.prefetchQueue.get(0);
        Logger.debug("ComicPicRequest", "(schedulePrefetch)Prefetch page" + page.index + " url:" + page.name);
        this.currentRequest.picId = page.url;
        this.currentRequest.pageIndex = page.index;
        this.currentRequest.requestId = PicDownloader.getInstance().download(
                page.name, getPicPath(page), PageType.Picture, this, null);
        this.prefetchQueue.remove(0);
    }

    /**
     * Failure goes out as a PicLoadFailTask through the message manager, the same route that
     * success takes through PageListParseTask.
     */
    final void notifyLoadFailed() {
        MessageManager.getInstance().post(new PicLoadFailTask(this));
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public PageRef getPage(int index) {
        return index < this.pages.size() && index >= 0 ? (PageRef) this.pages.get(index) : null;
    }

    @Override
    public void onProgress(int requestId, int totalBytes, int downloadedBytes, float progress) {
        // Progress from requests other than the current one is ignored.
        if (this.currentRequest.requestId != requestId) {
            return;
        }

        if (this.listener != null) {
            // The fraction is computed in double: 512 of 2048 bytes gives 0.25.
            this.listener.onPicProgress(this.currentRequest.pageIndex,
                    (float) (downloadedBytes * 1.0 / totalBytes));
        }
    }

    @Override
    public void onFinished(int requestId, ErrorType result, String path) {
        // The end of any other request, such as a cancelled one, leaves the slot to the current one.
        if (this.currentRequest.requestId != requestId) {
            return;
        }

        if (this.listener != null) {
            // Only ErrorType.SUCCESS counts as a successful load; every other result is reported
            // as a failure.
            this.listener.onPicLoaded(this.currentRequest.pageIndex, result == ErrorType.SUCCESS);
        }

        // The request slot is freed. Then the next queued prefetch starts.
        this.currentRequest.pageIndex = -1;
        this.currentRequest.requestId = -1;
        this.currentRequest.picId = "";
        startPrefetch();
    }

    @Override
    public void onTaskAdded(int requestId, String sourceUrl, String destPath, int totalBytes,
                            int status, SourceType sourceType, HttpInfo userInfo) {
        // Tells the listener the current page's download was registered; events for other ids are
        // ignored.
        if (this.currentRequest.requestId == requestId && this.listener != null) {
            this.listener.onPicStarted(this.currentRequest.pageIndex);
        }
    }

    public void setListener(PicLoadListener listener) {
        this.listener = listener;
    }

    public void setPageListener(PageListListener listener) {
        this.pageListener = listener;
    }

    public PartItem getSource() {
        return this.source;
    }

    public boolean isPicCached(int index) {
        if (index < this.pages.size() && index >= 0) {
            PageRef item = (PageRef) this.pages.get(index);
            return FileUtils.exists(getPicPath(item));
        }

        return false;
    }

    public Bitmap getBitmap(int index) {
        if (index < this.pages.size() && index >= 0) {
            PageRef item = (PageRef) this.pages.get(index);
            return decodeBitmap(getPicPath(item));
        }

        return null;
    }

    public ArrayList getPages() {
        return this.pages;
    }

    /**
     * Callbacks that arrive later find no listener and report nothing.
     */
    public void release() {
        this.listener = null;
        this.source = null;
    }

    /**
     * A cached page is reported as loaded at once. An uncached page not already in the slot
     * cancels any other active download and takes the slot. A page already downloading only has
     * its prefetching refreshed. In every case prefetchAround then queues the pages that follow.
     */
    public void requestPic(int index) {
        if (this.downloadFinished ||
                index >= this.pages.size() || index < 0 ||
                index == this.currentIndex) {
            return;
        }

        this.currentIndex = index;
        PageRef page = (PageRef) this.pages.get(index);
        String picPath = getPicPath(page);

        if (FileUtils.exists(picPath)) {
            if (this.listener != null) {
                this.listener.onPicLoaded(index, true);
            }

            prefetchAround(index);
        } else if (this.currentRequest.requestId == -1 || this.currentRequest.pageIndex != index) {
            if (this.currentRequest.requestId != -1) {
                // The page the reader moved away from is cancelled, so the slot goes to the page
                // now requested.
                PicDownloader.cancel(this.currentRequest.requestId);
                this.currentRequest.requestId = -1;
            }

            Logger.debug("ComicPicRequest", "requestpic page:" + index + " url:" + page.name);
            this.currentRequest.picId = page.url;
            this.currentRequest.pageIndex = page.index;
            this.currentRequest.requestId = PicDownloader.getInstance().download(
                    page.name, picPath, PageType.Picture, this, null);
            prefetchAround(index);
        } else {
            prefetchAround(index);
        }
    }

    /**
     * Downloaded parts build their list locally, posted at the front of the message queue; all
     * other parts fetch it through TaskDispatcher at IMMEDIATELY priority.
     */
    public void loadPageList() {
        if (this.downloadFinished) {
            MessageManager.getInstance().postAtFront(new DownloadedPagesTask(this));
        } else {
            TaskDispatcher.post(TaskPriority.IMMEDIATELY, new PageListRequestTask(this));
        }
    }
}
