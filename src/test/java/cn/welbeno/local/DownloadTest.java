/*
 * Tests LocalComicManager's chapter downloads against the stub ComicServer. Each test loads a
 * comic's details through ComicLibRequest, queues chapters with startDownParts, and then polls the
 * chapter statuses of the comic stored in the download list. An observer on OBSERVER_LOCALMGR
 * counts progress events and records which chapter each finish or removal event names. Before each
 * test, MainService is connected and PicDownloader is awaited. After each test, settle waits for
 * the download queues to empty before the observer is removed. The tests cover one-at-a-time
 * downloading, pausing, resuming, deleting, repeated starts, and chapters that fail.
 */
package cn.welbeno.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.welbeno.reader.ComicLibRequestTest.waitFor;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PageRef;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.comicbang.ScreensTest;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.listener.impl.EmptyComicEventListener;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.reader.ComicPicLoader;
import cn.welbeno.service.MainService;
import cn.welbeno.service.PicDownloader;
import cn.welbeno.service.PicDownloaderTest;
import cn.welbeno.stub.server.ComicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A one-slot counter of onComicProgress calls; the first test expects at least six.
     */
    private final int[] events = new int[1];
    /** The chapters that the finish and delete events name. */
    private final List<String> finishedParts = new ArrayList<>();
    private final List<String> removed = new ArrayList<>();
    private final EmptyComicEventListener observer = new EmptyComicEventListener() {
        @Override
        public void onComicProgress(Comic comic, PartItem part, double progress) {
            events[0]++;
        }

        @Override
        public void onComicFinished(Comic comic, PartItem part, boolean finished) {
            // A finish event with no chapter is recorded as null, so it still shows in the list.
            finishedParts.add(part == null ? null : part.partId);
        }

        @Override
        public void onComicRemoved(Comic comic, PartItem part) {
            removed.add(part == null ? null : part.partId);
        }
    };
    private LocalComicManager manager;
    private ComicList downloads;

    @BeforeClass
    public static void startServer() throws Exception {
        ComicServer.start();
    }

    @Before
    public void connect() throws Exception {
        MainService.connect();
        // The downloader is not there as soon as connect returns, so the test polls until
        // getInstance gives one.
        waitFor(() -> PicDownloader.getInstance() != null);
        manager = ModuleRegistry.getLocalComicManager();
        downloads = ModuleRegistry.getListManager().getList(DownloadListType.LIST_DOWNLOAD);
        MessageManager.getInstance().addObserver(EventType.OBSERVER_LOCALMGR, observer);
    }

    @After
    public void settle() throws Exception {
        // This runs first, because a test must not end while downloads are still queued.
        PicDownloaderTest.settle();
        MessageManager.getInstance().removeObserver(EventType.OBSERVER_LOCALMGR, observer);
    }

    /** Loads the comic's details as the details page does, then queues its first two chapters. */
    private Comic startTwoChapters(String id) throws Exception {
        Comic comic = details(id);
        assertTrue(manager.startDownParts(comic, Arrays.asList(comic.parts.get(0), comic.parts.get(1))));
        // Statuses are read from the download list's stored comic, which holds the partList, not
        // from the details object.
        return downloads.getComic(downloads.findIndex(comic));
    }

    private static Comic details(String id) throws Exception {
        Comic comic = new Comic();
        comic.comicId = id;
        boolean[] ready = new boolean[1];
        // The listener sets ready only on success, so a failed detail load ends in a timeout from
        // waitFor.
        new ComicLibRequest(ok -> ready[0] = ok).loadDetail(comic, true);
        waitFor(() -> ready[0]);
        return comic;
    }

    private static DownloadStatus status(Comic comic, int pos) {
        // Positions follow the order in which chapters were handed to startDownParts.
        return comic.partList.getPart(pos).status;
    }

    private static boolean done(Comic comic, int pos) {
        return status(comic, pos) == DownloadStatus.Status_DownFinish;
    }

    private static String folder(String partId) {
        // The expected chapter folder is the directory string followed directly by the chapter id.
        // The first test compares part.path against it.
        return StoragePaths.getDirectory(3) + partId;
    }

    @Test
    public void chaptersDownloadOneAtATimePageAfterPageAndAreReadFromTheirFolder() throws Exception {
        Comic comic = startTwoChapters("102");
        assertTrue(manager.isComicDownloading(comic));
        // On every poll, the inner assertion fails if chapter 1 is downloading while chapter 0 is
        // unfinished, which enforces one chapter at a time.
        waitFor(() -> {
            assertFalse(status(comic, 0) != DownloadStatus.Status_DownFinish
                    && status(comic, 1) == DownloadStatus.Status_Downing);
            return done(comic, 0) && done(comic, 1);
        });
        assertFalse(manager.isComicDownloading(comic));
        assertTrue(events[0] >= 6);
        // Each finish names its own chapter, though the next one has started by then.
        assertEquals(Arrays.asList("102_1", "102_2"), finishedParts);

        ComicPart first = comic.partList.getPart(0);
        assertEquals(folder("102_1"), first.path);
        // Chapter 102_1 on the stub server has four pages, and each one is a file in the folder.
        assertEquals(4, new File(first.path).list().length);
        ComicPicLoader loader = new ComicPicLoader(first);
        boolean[] listed = new boolean[1];
        loader.setPageListener(ok -> listed[0] = ok);
        loader.loadPageList();
        waitFor(() -> listed[0]);
        assertEquals(4, loader.getPages().size());
        PageRef last = loader.getPage(3);
        // Pages are named by their zero-based index inside the folder, so the last of four pages
        // is named 3.
        assertEquals(first.path + File.separator + 3, last.name);
        // The page counts as cached because its file is already in the chapter folder.
        assertTrue(loader.isPicCached(3));
    }

    @Test
    public void chaptersPauseResumeAndAreDeletedOneByOneOrAllTogether() throws Exception {
        Comic comic = startTwoChapters("103");
        // Pausing the running chapter lets the waiting one start at once.
        assertTrue(manager.pausePart(comic, 0));
        assertEquals(DownloadStatus.Status_Downing, status(comic, 1));
        assertTrue(manager.pauseComic(comic));
        assertEquals(DownloadStatus.Status_Pause, status(comic, 0));
        assertEquals(DownloadStatus.Status_Pause, status(comic, 1));
        assertFalse(manager.isComicDownloading(comic));

        // Resuming one chapter starts it straight away. The other, resumed through resumeComic,
        // has to wait behind it.
        assertTrue(manager.resumePart(comic, 0));
        assertEquals(DownloadStatus.Status_Downing, status(comic, 0));
        assertTrue(manager.resumeComic(comic));
        assertEquals(DownloadStatus.Status_Waiting, status(comic, 1));
        waitFor(() -> done(comic, 0) && done(comic, 1));

        // Deleting a chapter removes its folder and its entry, so the partList shrinks from two to
        // one.
        assertTrue(manager.deletePart(comic, 0));
        assertFalse(FileUtils.exists(folder("103_1")));
        assertEquals(1, comic.partList.size());
        // The removal event reaches the observer only after the main looper runs.
        ScreensTest.idle();
        assertEquals(Arrays.asList("103_1"), removed);
        // deleteComic clears the remaining chapters but leaves the comic in the download list.
        // deleteComicAt then removes the entry.
        assertTrue(manager.deleteComic(comic));
        assertFalse(FileUtils.exists(folder("103_2")));
        assertEquals(0, comic.partList.size());
        int at = downloads.findIndex(comic);
        assertTrue(at >= 0);
        assertTrue(manager.deleteComicAt(at));
        assertEquals(-1, downloads.findIndex(comic));
    }

    @Test
    public void pausingAWaitingChapterLeavesTheRunningOneGoing() throws Exception {
        Comic comic = startTwoChapters("106");
        // Chapter 1 is still waiting, so pausing it does not stop chapter 0, which finishes
        // normally.
        assertTrue(manager.pausePart(comic, 1));
        waitFor(() -> done(comic, 0));
        assertEquals(DownloadStatus.Status_Pause, status(comic, 1));
    }

    @Test
    public void startingChaptersAgainQueuesTheNewOnesAfterOneAlreadyQueued() throws Exception {
        Comic comic = details("107");
        assertTrue(manager.startDownParts(comic, Arrays.asList(comic.parts.get(0))));
        // Chapter 0 is queued again together with chapter 1, but the stored list holds it only
        // once.
        assertTrue(manager.startDownParts(comic, Arrays.asList(comic.parts.get(0), comic.parts.get(1))));
        Comic stored = downloads.getComic(downloads.findIndex(comic));
        assertEquals(2, stored.partList.size());
        waitFor(() -> done(stored, 0) && done(stored, 1));
    }

    @Test
    public void aChapterWhosePageListCannotBeHadFailsAndTheNextWaitingChapterStarts() throws Exception {
        Comic comic = details("108");
        PartItem gone = new PartItem();
        // The stub server has no page list for this id. Its type is copied from a real chapter so
        // that the entry can still be stored.
        gone.partId = "108_9";
        gone.name = "第9话";
        gone.type = ((PartItem) comic.parts.get(0)).type;
        assertTrue(manager.startDownParts(comic, Arrays.asList(gone, comic.parts.get(0))));
        Comic stored = downloads.getComic(downloads.findIndex(comic));
        // The missing chapter was queued first, sits at position 0, and fails. The real chapter
        // after it still finishes.
        waitFor(() -> done(stored, 1));
        assertEquals(DownloadStatus.Status_DownFailed, status(stored, 0));
    }

    @Test
    public void aFailedPageFailsItsChapterAndTheNextWaitingChapterStarts() throws Exception {
        // A file where the chapter's folder belongs: its pages cannot be written.
        File blocker = new File(folder("105_1"));
        // The path is prepared before createNewFile, whose success is asserted, so the blocker is
        // in place before any download starts.
        FileUtils.prepareFile(blocker.getPath());
        assertTrue(blocker.createNewFile());
        try {
            Comic comic = startTwoChapters("105");
            waitFor(() -> done(comic, 1));
            assertEquals(DownloadStatus.Status_DownFailed, status(comic, 0));
        } finally {
            // The blocker is removed even if the test fails, so the folder path is free for later
            // runs.
            blocker.delete();
        }
    }
}
