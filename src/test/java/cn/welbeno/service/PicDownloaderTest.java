/*
 * Tests PicDownloader's queues against the stub ComicServer and a local socket that never answers.
 * The single test expects a page queued for reading to finish before a chapter page queued
 * earlier. It also expects a missing image to report NET_ERROR and a cancelled download to report
 * nothing, and it checks that a page counts as cached once its file exists. settle is public and
 * static so other tests can wait for the queues to drain before they end.
 */
package cn.welbeno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.stub.server.ComicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PicDownloaderTest {

    /** Moves the clock on too, for the data thread's delayed work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The main looper is advanced 10 ms on every poll, so delayed messages come due.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits until no download is queued. A test must not end sooner: the end of a test drops the
     * data thread's messages, and a finished task whose removal is dropped blocks its queue.
     */
    public static void settle() throws InterruptedException {
        // If there is no downloader, there is nothing queued.
        waitFor(() -> PicDownloader.instance == null
                || PicDownloader.instance.queues.stream().allMatch(List::isEmpty));
    }

    @Test
    public void aCancelledDownloadReportsNothingAndReadingPagesGoBeforeChapterPages() throws Exception {
        // The image base URL is derived from the address that start returns.
        String img = ComicServer.start().replace("/iphone", "/img/");
        MainService.connect();
        waitFor(() -> PicDownloader.getInstance() != null);
        final List<String> finished = new ArrayList<>();
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(int taskId, int totalLength, int contentLength, float progress) {
            }

            @Override
            public void onFinished(int taskId, ErrorType resultCode, String reason) {
                finished.add(taskId + " " + resultCode);
            }

            @Override
            public void onTaskAdded(int taskId, String url, String path, int totalLength,
                    int contentLength, SourceType source, HttpInfo httpInfo) {
            }
        };
        String dir = StoragePaths.getDirectory(6);
        // A server that takes the connection and never answers: that download stays in flight.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            PicDownloader downloader = PicDownloader.getInstance();
            int stuck = downloader.download("http://127.0.0.1:" + silent.getLocalPort() + "/p.png",
                    dir + "stuck", PageType.Picture, listener, null);
            int chapterPage = downloader.download(img + "p1.png", dir + "chapter", PageType.PartPic,
                    listener, null);
            int readingPage = downloader.download(img + "p2.png", dir + "reading", PageType.Picture,
                    listener, null);
            int missing = downloader.download(img + "none.png", dir + "none", PageType.Picture,
                    listener, null);
            // The cancelled download never reports, so only three of the four tasks finish.
            PicDownloader.cancel(stuck);
            waitFor(() -> finished.size() == 3);
            // The reading page was queued after the chapter page but finishes first, and the
            // missing image's failure also comes before the chapter page.
            assertEquals(Arrays.asList(readingPage + " SUCCESS", missing + " NET_ERROR",
                    chapterPage + " SUCCESS"), finished);
            // The queues are drained while the silent socket is still open.
            settle();
        }
        assertTrue(FileUtils.exists(dir + "reading"));
        assertFalse(FileUtils.exists(dir + "none"));
        // The cancelled download leaves no file behind, and neither does the failed one.
        assertFalse(FileUtils.exists(dir + "stuck"));
        // A page counts as cached once its file is there; asking changes nothing.
        DownloadRequest task = new DownloadRequest();
        // The same path is used as both the task's path and its name for the cache check.
        task.path = task.name = dir + "none";
        assertFalse(StorageFactory.create(PageType.Picture).isCached(task));
        task.path = task.name = dir + "reading";
        assertTrue(StorageFactory.create(PageType.Picture).isCached(task));
    }
}
