/*
 * Checks that the bookshelf list, the download list and a comic's chapter list survive when one
 * ListManagerImpl is released and a new one is built from the database. Saves finish off the test
 * thread. After each release, and after each PartList.save, waitForSaves polls the saving flags
 * before the next manager reads anything. The second test checks that a save which fails keeps its
 * pending additions and removals, so a later save that succeeds writes all of them. The comic and
 * part helpers build entries that have a type set, since an entry without one cannot be written.
 */
package cn.welbeno.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListPersistenceTest {

    @Test
    public void listsAreReloadedFromTheDatabaseAfterARestart() throws Exception {
        ListManagerImpl first = new ListManagerImpl();
        first.init();
        // The comic returned by addComic is the one the chapter list is attached to below, so the
        // stored download entry carries it.
        first.addComic(DownloadListType.LIST_RESTORE, comic("shelf-1", "书架漫画"));
        Comic down = first.addComic(DownloadListType.LIST_DOWNLOAD, comic("down-1", "下载漫画"));
        down.partList = new PartList();
        down.partList.comicId = down.comicId;
        ComicPart part = new ComicPart();
        part.partId = "p1";
        part.name = "第1话";
        part.type = PartType.CMPART_ISSUE;
        part.pageSum = 5;
        part.status = DownloadStatus.Status_DownFinish;
        down.partList.addPart(part);
        // The chapter list is saved on its own, apart from the manager's lists, so waitForSaves is
        // given it to poll its saving flag as well.
        down.partList.save();
        first.release();
        waitForSaves(first, down.partList);

        ListManagerImpl second = new ListManagerImpl();
        second.init();
        ComicList shelf = second.getList(DownloadListType.LIST_RESTORE);
        // The probe comic has an empty name, so the name asserted next can only come from the row
        // that was read back.
        int at = shelf.findIndex(comic("shelf-1", ""));
        assertEquals("书架漫画", shelf.getComic(at).name);
        ComicList downloads = second.getList(DownloadListType.LIST_DOWNLOAD);
        Comic loaded = downloads.getComic(downloads.findIndex(down));
        assertEquals(ComicType.fromIndex(2), loaded.type);
        // The lookup uses the original part object, and it finds the reloaded chapter.
        ComicPart loadedPart = loaded.partList.getPart(loaded.partList.indexOf(part));
        assertEquals("p1", loadedPart.partId);
        assertEquals(DownloadStatus.Status_DownFinish, loadedPart.status);
        // Only pageSum was set to 5, so a chapter stored as finished is expected to come back with
        // all five pages counted as downloaded.
        assertEquals(5, loadedPart.downloadedPages);

        // A removal is stored too: the next start no longer sees the comic.
        second.removeComic(DownloadListType.LIST_RESTORE, at);
        second.release();
        // No chapter list changed in this round, so only the manager's lists are polled.
        waitForSaves(second, null);
        ListManagerImpl third = new ListManagerImpl();
        third.init();
        assertEquals(-1, third.getList(DownloadListType.LIST_RESTORE).findIndex(comic("shelf-1", "")));
        // Removing from the bookshelf leaves the download list's stored comic in place.
        assertNotEquals(-1, third.getList(DownloadListType.LIST_DOWNLOAD).findIndex(down));
    }

    @Test
    public void aSaveThatFailsKeepsItsChangesForTheNextSave() throws Exception {
        ComicList shelf = new ComicList(DownloadListType.LIST_RESTORE.ordinal() + 1, DownloadListType.LIST_RESTORE);
        // A manager that saves only this list, none of the stored ones.
        ListManagerImpl manager = new ListManagerImpl();
        manager.lists.add(shelf);
        // The first round stores fail-gone on the shelf and 旧话 in the chapter list, so the failed
        // round has something to remove.
        Comic gone = comic("fail-gone", "删掉");
        shelf.addComic(gone);
        PartList parts = new PartList();
        parts.comicId = "fail-parts";
        parts.addPart(part("旧话"));
        parts.save();
        manager.release();
        waitForSaves(manager, parts);

        // A comic or chapter without its type cannot be written, so the whole save rolls back.
        shelf.removeComic(shelf.findIndex(gone));
        shelf.addComic(comic("fail-new", "新"));
        Comic broken = comic("fail-broken", "缺类型");
        broken.type = null;
        shelf.addComic(broken);
        parts.removePart(0);
        parts.addPart(part("新话"));
        ComicPart untyped = part("缺类型话");
        untyped.type = null;
        parts.addPart(untyped);
        // This save, and the manager save triggered by the release below, cannot write the untyped
        // entries, so every change since the first round must stay pending.
        parts.save();
        manager.release();
        waitForSaves(manager, parts);

        // With both types restored, the next saves must write the pending removals and additions,
        // including those from the failed round.
        broken.type = ComicType.fromIndex(2);
        untyped.type = PartType.CMPART_ISSUE;
        parts.save();
        manager.release();
        waitForSaves(manager, parts);
        ListManagerImpl reloaded = new ListManagerImpl();
        reloaded.init();
        ComicList stored = reloaded.getList(DownloadListType.LIST_RESTORE);
        // fail-gone being absent shows that the removal made before the failed save was not lost.
        assertEquals(-1, stored.findIndex(gone));
        assertNotEquals(-1, stored.findIndex(comic("fail-new", "")));
        assertNotEquals(-1, stored.findIndex(broken));
        PartList storedParts = new PartList();
        storedParts.comicId = "fail-parts";
        storedParts.loadParts(ComicDatabase.getInstance().getReadableDatabase());
        // A fresh part named 旧话 serves as the probe, because part() sets partId to the name.
        assertEquals(-1, storedParts.indexOf(part("旧话")));
        assertNotEquals(-1, storedParts.indexOf(part("新话")));
        assertNotEquals(-1, storedParts.indexOf(untyped));
        // Off the shelf again, so the screens' tests find their rows in view.
        while (!shelf.isEmpty()) {
            shelf.removeComic(0);
        }
        manager.release();
        // The empty shelf is saved and awaited before the test ends.
        waitForSaves(manager, null);
    }

    /**
     * Builds a finished issue chapter whose partId and name are both the given string.
     */
    private static ComicPart part(String name) {
        ComicPart part = new ComicPart();
        part.partId = name;
        part.name = name;
        part.type = PartType.CMPART_ISSUE;
        part.status = DownloadStatus.Status_DownFinish;
        return part;
    }

    /**
     * Builds a comic with area, type and an empty parts list already set, which is enough for it
     * to be stored.
     */
    public static Comic comic(String id, String name) {
        Comic comic = new Comic();
        comic.comicId = id;
        comic.name = name;
        comic.area = ComicArea.fromIndex(1);
        comic.type = ComicType.fromIndex(2);
        comic.parts = new ArrayList<>();
        return comic;
    }

    // Saves run on TaskDispatcher's thread; each list clears its flags when its task is done.
    private static void waitForSaves(ListManagerImpl manager, PartList parts) throws Exception {
        // Polls for at most ten seconds. It returns as soon as no flag is set, and fails the test
        // otherwise.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Under Robolectric the main looper only runs when the test idles it, so it is idled
            // on every round.
            ShadowLooper.idleMainLooper();
            // The test is busy while the given chapter list, or any list the manager holds, still
            // has saving set.
            boolean busy = parts != null && parts.saving;
            for (Object list : manager.lists) {
                busy |= ((ComicList) list).saving;
            }
            if (!busy) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("saves did not finish");
    }
}
