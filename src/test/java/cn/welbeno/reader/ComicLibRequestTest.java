/*
 * Tests ComicLibRequest against the stub ComicServer. It covers paged library listings by type and
 * sort order, keyword search, falling back to stored pages when the server is stopped, detail
 * loading from the server, from the cache and from a saved bookshelf copy, and the bookshelf
 * update check. Every load reports its success flag to a listener that appends to results, so each
 * test waits for results to grow and reads outcomes by position. Tests that stop the server start
 * it again in a finally block.
 */
package cn.welbeno.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.welbeno.base.cache.CacheManager;
import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.config.PrefsHelperTest;
import cn.welbeno.base.model.ApiUrls;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.model.SortType;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.message.MessageListener;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.stub.server.ComicServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ComicLibRequestTest {
    /**
     * JUnit builds a new instance for each test, so results starts empty in every test. That is
     * why the detail test can wait for sizes 1, 2 and 3.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final ChapterLoadListener listener = results::add;

    @BeforeClass
    public static void startServer() throws Exception {
        ComicServer.start();
    }

    /**
     * Polls every 10 ms for up to ten seconds, idling the main looper each time. It then asserts
     * the condition once more, failing with "timed out".
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * startLoading must accept the request. The method then waits for exactly one new result to
     * arrive.
     */
    private ComicLibRequest load(ComicLibRequest request) throws InterruptedException {
        int before = results.size();
        assertTrue(request.startLoading());
        waitFor(() -> results.size() > before);
        return request;
    }

    @Test
    public void libraryLoadsPageAfterPageForATypeAndSortOrderUntilTheEnd() throws Exception {
        ComicLibRequest all = new ComicLibRequest("", ComicType.COMIC_TYPE_ALL,
                ComicArea.COMIC_AREA_ALL, SortType.SORT_BY_FAVORITE_NUM, true, listener);
        // The first page holds 30 comics and the second adds the remaining 6, giving 36.
        load(all);
        assertEquals(30, all.getCount());
        load(all);
        assertEquals(36, all.getCount());
        // The sort order must also hold across the boundary between the two pages.
        for (int i = 1; i < 36; i++) {
            assertTrue(all.getComic(i - 1).favoriteNum >= all.getComic(i).favoriteNum);
        }
        // A load past the last page adds nothing but still reports success, so all three results
        // are true.
        load(all);
        assertEquals(36, all.getCount());
        assertEquals(3, results.size());
        assertFalse(results.contains(false));

        ComicLibRequest scifi = load(new ComicLibRequest("", ComicType.COMIC_TYPE_SCIFI,
                ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
        assertEquals(6, scifi.getCount());
        assertEquals("星海旅人", scifi.getComic(0).name);
        for (int i = 0; i < 6; i++) {
            assertEquals(ComicType.COMIC_TYPE_SCIFI, scifi.getComic(i).type);
        }
        assertTrue(scifi.getComic(0).thumbnail.endsWith("/img/c1.png"));
    }

    @Test
    public void searchFindsTheKeywordInTitlesAndNothingForAnUnknownWord() throws Exception {
        ComicLibRequest found = load(new ComicLibRequest("星海", ComicType.COMIC_TYPE_ALL,
                ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
        assertEquals(2, found.getCount());
        assertEquals("星海之门", found.getComic(1).name);
        ComicLibRequest none = load(new ComicLibRequest("无此漫画", ComicType.COMIC_TYPE_ALL,
                ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
        assertEquals(0, none.getCount());
        // Asking for a position past the end gives null rather than an exception.
        assertNull(none.getComic(0));
    }

    @Test
    public void libraryFallsBackToItsCachedPageWhenTheServerIsDown() throws Exception {
        ComicLibRequest funny = load(new ComicLibRequest("", ComicType.COMIC_TYPE_FUNNY,
                ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
        assertEquals(5, funny.getCount());
        // The stored page goes out of date, so the next load asks the server first.
        String key = (ApiUrls.searchUrl + "s?k=&t=3&s=0&pn=1&pc=30&m=1&ver=" + ApiUrls.appVersion)
                .toLowerCase();
        String text = CacheManager.getInstance().getText("COMICLIB_CACHE", key);
        CacheManager.getInstance().putText("COMICLIB_CACHE", 3600, 0, key, text);
        ComicServer.stop();
        try {
            ComicLibRequest again = load(new ComicLibRequest("", ComicType.COMIC_TYPE_FUNNY,
                    ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
            // The server is stopped, yet the load succeeds from the stored page and returns the
            // same comics.
            assertEquals(true, results.get(1));
            assertEquals(funny.getComic(4).name, again.getComic(4).name);
            // The stored page served in place of the server's stays out of date.
            assertTrue(CacheManager.getInstance().hasEntry("COMICLIB_CACHE", key));
            ComicLibRequest uncached = load(new ComicLibRequest("", ComicType.COMIC_TYPE_LOVE,
                    ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, listener));
            // This type was never loaded, so there is nothing stored to fall back on and the load
            // fails with no comics.
            assertEquals(false, results.get(2));
            assertEquals(0, uncached.getCount());
        } finally {
            ComicServer.start();
        }
    }

    @Test
    public void detailsFillTheComicAndABookshelfComicReadsItsSavedCopy() throws Exception {
        ComicLibRequest request = new ComicLibRequest(listener);
        Comic comic = new Comic();
        comic.comicId = "104";
        request.loadDetail(comic, true);
        waitFor(() -> results.size() == 1);
        assertEquals("笑到最后的猫", comic.name);
        // The detail load fills the passed comic in place, including its area and its three
        // chapters.
        assertEquals(ComicArea.COMIC_AREA_HKTW, comic.area);
        assertEquals(3, comic.parts.size());
        PartItem second = (PartItem) comic.parts.get(1);
        assertEquals("104_2", second.partId);
        assertEquals(4, second.pageSum);

        ComicServer.stop();
        try {
            // Within its lifetime the stored answer serves a new load without the server.
            Comic cached = new Comic();
            cached.comicId = "104";
            request.loadDetail(cached, true);
            waitFor(() -> results.size() == 2);
            assertEquals(true, results.get(1));
            assertEquals(3, cached.parts.size());

            // Out of date, the stored answer still serves when the server is down, and stays out
            // of date.
            String key = request.buildFillUrl(comic).toLowerCase();
            // readCacheData returns the stored text under the key, and it is written back so that
            // it goes out of date.
            CacheManager.getInstance().putText("COMICLIB_CACHE", 3600, 0, key, request.readCacheData(key));
            request.loadDetail(cached, true);
            waitFor(() -> results.size() == 3);
            assertEquals(true, results.get(2));
            assertTrue(CacheManager.getInstance().hasEntry("COMICLIB_CACHE", key));

            // The details page saves the stored answer with a bookshelf comic (saveToBookshelf).
            Comic shelf = new Comic();
            shelf.comicId = "104";
            shelf.isRestore = true;
            shelf.partInfo = StoragePaths.getDirectory(17) + shelf.comicId;
            // The stored detail answer is copied to the comic's partInfo path, and loadLocalComic
            // reads it from there without the server.
            assertTrue(FileUtils.copyFile(request.readFillCache(comic), shelf.partInfo));
            assertTrue(request.loadLocalComic(shelf));
            assertEquals("笑到最后的猫", shelf.name);
            assertEquals(3, shelf.parts.size());
        } finally {
            ComicServer.start();
        }
    }

    @Test
    public void updateCheckMarksChangedBookshelfComicsAndSetsTheNewPartFlag() throws Exception {
        ComicList shelf = ModuleRegistry.getListManager().getList(DownloadListType.LIST_RESTORE);
        Comic same = shelfComic(shelf, "101", "第3话", 2);
        Comic changed = shelfComic(shelf, "104", "第2卷", 2);
        // Clearing the flag first means the final assertion proves that the update check set it.
        PrefsHelper.putBoolean("appconfig", "comic_has_new_part", false, false);
        final List<String> notices = new ArrayList<>();
        MessageListener observer = PrefsHelperTest.recorder(notices);
        MessageManager.getInstance().addObserver(EventType.OBSERVER_CONF, observer);
        try {
            ComicLibRequest.loadRestoreList();
            // The check runs in the background, so the test waits for the settings notice that the
            // flag was written.
            waitFor(() -> notices.contains("appconfig/comic_has_new_part"));
        } finally {
            MessageManager.getInstance().removeObserver(EventType.OBSERVER_CONF, observer);
        }
        assertTrue(changed.needUpdate);
        // The shelf entry for 104 recorded 第2卷, and the server's newer 第3卷 replaces it and marks
        // the comic.
        assertEquals("第3卷", changed.recentPart);
        assertFalse(same.needUpdate);
        assertTrue(PrefsHelper.getBoolean("appconfig", "comic_has_new_part", false));
    }

    private static Comic shelfComic(ComicList shelf, String id, String recent, int version) {
        Comic comic = new Comic();
        comic.comicId = id;
        comic.area = ComicArea.COMIC_AREA_ALL;
        comic.type = ComicType.COMIC_TYPE_ALL;
        comic.parts = new ArrayList();
        comic.recentPart = recent;
        comic.version = version;
        comic.isRestore = true;
        // An entry left by an earlier test or run is reused. Its recent chapter, version and
        // update mark are reset either way, so the result does not depend on earlier state.
        int at = shelf.findIndex(comic);
        Comic stored = at >= 0 ? shelf.getComic(at)
                : ModuleRegistry.getListManager().addComic(DownloadListType.LIST_RESTORE, comic);
        stored.recentPart = recent;
        stored.version = version;
        stored.needUpdate = false;
        return stored;
    }
}
