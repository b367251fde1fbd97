/*
 * Runs the comic reader fragment end to end under Robolectric against the local comic server.
 * Chapters are opened through the details chapter adapter, the downloads adapter or showFragment
 * directly. The tests check the page count, the "page | total" progress text, which pages have
 * their picture loaded, saved reading progress, the end-of-chapter panel, the switch between the
 * vertical list and the horizontal pager, and tap zones. Before each test the splash flag is
 * forced and vertical reading is stored; then the main activity is built. Waiting is done by
 * idling the main looper in short slices, and waitFor polls real time for results that one idle
 * does not bring in.
 */
package cn.welbeno.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.comicbang.EntryActivity;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;
import cn.welbeno.list.PartList;
import cn.welbeno.local.LocalComicManagerImpl;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.service.PicDownloaderTest;
import cn.welbeno.stub.server.ComicServer;
import cn.welbeno.ui.comiclib.PartListAdapter;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.mycomic.DownPartListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReadComicFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ComicServer.start();
    }

    @Before
    public void startMain() throws Exception {
        // The splash is another job; the main screen opens as it does after it.
        Field started = EntryActivity.class.getDeclaredField("started");
        // setBoolean with a null target only works on a static field, so the flag is shared by the
        // whole class and set again before every test.
        started.setAccessible(true);
        started.setBoolean(null, true);
        // Every test starts in vertical list mode; readsDownloadedChapterFromItsFolder stores true
        // to start in the pager instead.
        PrefsHelper.putBoolean("appconfig", "horz_read_comic", false, false);
        // setup() takes the activity through create, start and resume before the first idle.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void settle() throws Exception {
        PicDownloaderTest.settle();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs the tasks that fall due, including
        // ones posted with a short delay.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 10 000 ms of wall time. Each round idles and then sleeps 10 ms, so work
        // outside the looper can progress. The do-while idles at least once even when the
        // condition already holds, and the final assert turns a timeout into a failure instead of
        // a silent return.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue(done.getAsBoolean());
    }

    private static ReadComicFragment top() {
        return (ReadComicFragment) FragmentNavigator.getInstance().getTopFragment();
    }

    private static String text(ReadComicFragment reader, int id) {
        return ((TextView) reader.rootView.findViewById(id)).getText().toString();
    }

    /** True when the page's view holds its picture and no loading text. */
    private static boolean shows(ReadComicFragment reader, int page) {
        int id = reader.horizontalMode ? R.id.comic_viewpager : R.id.comic_piclist;
        ViewGroup view = (ViewGroup) reader.rootView.findViewById(id);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Children are matched by the index in their PageState tag rather than by child
            // position, because the child at position i need not be page i.
            if (((PageState) child.getTag()).index == page) {
                return ((ImageView) child.findViewById(R.id.page_image)).getDrawable() != null
                        && child.findViewById(R.id.page_state).getVisibility() == View.GONE;
            }
        }
        // A page with no child view in the reading view counts as not shown.
        return false;
    }

    private static void click(ReadComicFragment reader, int id) {
        reader.rootView.findViewById(id).performClick();
        idle();
    }

    /** A tap on the reading view at a fraction of its width and height. */
    private static void tap(ReadComicFragment reader, float x, float y, int taps) {
        View view = reader.rootView.findViewById(reader.horizontalMode ? R.id.comic_viewpager : R.id.comic_piclist);
        // Fractions become pixels of the reading view; for example, 0.9 on a view 480 wide gives x
        // = 432.
        x *= view.getWidth();
        y *= view.getHeight();
        for (int i = 0; i < taps; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // Each tap is a DOWN and an UP 50 ms apart in event time. There are 100 ms of looper
            // time between taps, so taps = 2 makes a double tap.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The final 500 ms lets handling that is delayed after the last tap run before the caller
        // asserts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A comic of three downloaded chapters of three pages, each page in the chapter folder. */
    private static Comic downloadedComic(String id) throws Exception {
        Comic comic = new Comic();
        comic.comicId = id;
        comic.parts = new ArrayList<PartItem>();
        LocalComicManagerImpl manager = (LocalComicManagerImpl) ModuleRegistry.getLocalComicManager();
        for (int i = 0; i < 3; i++) {
            ComicPart part = new ComicPart();
            // Chapter ids here are the comic id plus a 0-based index, and pos runs 0 to 2 in the
            // same order.
            part.partId = id + "_" + i;
            part.name = "第" + (i + 1) + "话";
            part.pos = i;
            part.pageSum = 3;
            part.status = DownloadStatus.Status_DownFinish;
            for (int p = 0; p < part.pageSum; p++) {
                String path = manager.getPartFilePath(part.partId, p);
                // This is set on every page to that page file's parent folder, so the value left
                // is the folder of the last page.
                part.path = Paths.get(path).getParent().toString();
                try (InputStream in = ComicServer.class.getResourceAsStream("img/p" + p + ".png")) {
                    // The pictures p0 to p2 come from ComicServer's resources and replace any
                    // files left by an earlier run.
                    Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            comic.parts.add(part);
        }
        return comic;
    }

    /** Opens a chapter from the details' chapter grid and waits for its page list. */
    private static ReadComicFragment openFromDetails(Comic comic, int pos) throws Exception {
        PartListAdapter details = new PartListAdapter();
        details.setComic(comic);
        // The chapter opens as a tap in the details grid would, without the details screen being
        // shown; the reader is whatever is on top afterwards.
        details.openPart(comic.parts.get(pos));
        idle();
        ReadComicFragment reader = top();
        waitFor(() -> reader.pageCount > 0);
        return reader;
    }

    @Test
    public void readsChapterOnline() throws Exception {
        Comic comic = new Comic();
        comic.comicId = "101";
        comic.parts = new ArrayList<PartItem>();
        for (int i = 0; i < 3; i++) {
            PartItem part = new PartItem();
            part.partId = "101_" + (i + 1);
            part.pos = i;
            comic.parts.add(part);
        }
        ReadComicFragment reader = openFromDetails(comic, 1);
        // The 4 pages come from the server's page list for chapter id 101_2, the part at pos 1.
        assertEquals(4, reader.pageCount);
        assertEquals("1 | 4", text(reader, R.id.textprogress));
        waitFor(() -> shows(reader, 0));

        SeekBar seek = (SeekBar) reader.rootView.findViewById(R.id.seekprogress);
        seek.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // itself, as the end of a real drag would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        assertEquals("4 | 4", text(reader, R.id.textprogress));
        waitFor(() -> shows(reader, 3));
        // Progress is stored per comic id: the read page holds the chapter's pos (1 here), and the
        // read count holds the 0-based page index (3, the last of 4 pages).
        assertEquals(1, ReadProgressCache.getInstance().getReadPage("101"));
        assertEquals(3, ReadProgressCache.getInstance().getReadCount("101"));

        click(reader, R.id.btnback);
        assertNotSame(reader, FragmentNavigator.getInstance().getTopFragment());
        assertFalse(reader.isAdded());
    }

    @Test
    public void failedPageListSaysSo() throws Exception {
        PartItem missing = new PartItem();
        missing.partId = "101_9";
        ReadComicFragment reader = new ReadComicFragment();
        reader.setComicPart(null, missing);
        FragmentNavigator.getInstance().showFragment(reader, "ReadComicFragment");
        // An id the server gives no page list for makes the reader show its load-failure text in
        // loadstate, and the page count stays 0.
        waitFor(() -> text(reader, R.id.loadstate).equals("章节图片列表加载失败"));
        assertEquals(0, reader.pageCount);
    }

    @Test
    public void readsDownloadedChapterFromItsFolder() throws Exception {
        PrefsHelper.putBoolean("appconfig", "horz_read_comic", true, false);
        Comic comic = downloadedComic("folder");
        comic.partList = new PartList();
        // partList holds only the third chapter, so clicking position 0 of the downloads adapter
        // opens that chapter from its folder.
        comic.partList.addPart((ComicPart) comic.parts.get(2));
        DownPartListAdapter downloads = new DownPartListAdapter();
        downloads.setComic(comic);
        downloads.onItemClick(null, null, 0, 0);
        idle();
        ReadComicFragment reader = top();
        waitFor(() -> reader.pageCount == 3 && shows(reader, 0));
        assertTrue(reader.horizontalMode);
        assertEquals(View.VISIBLE, reader.rootView.findViewById(R.id.comic_viewpager).getVisibility());
        assertEquals(View.GONE, reader.rootView.findViewById(R.id.comic_piclist).getVisibility());

        ((ViewPager) reader.rootView.findViewById(R.id.comic_viewpager)).setCurrentItem(2, false);
        idle();
        // Moving the pager without smooth scrolling brings the reader to the last page, shown as
        // "3 | 3".
        assertEquals("3 | 3", text(reader, R.id.textprogress));
        assertTrue(shows(reader, 2));
        // The last page shows the end-of-chapter panel.
        assertEquals(View.VISIBLE, reader.rootView.findViewById(R.id.lastpanel).getVisibility());
    }

    @Test
    public void reopeningLastPartRestoresItsPage() throws Exception {
        Comic comic = downloadedComic("restore");
        // The stored progress names chapter pos 1 and page 2, so opening that chapter jumps
        // straight to its third page.
        ReadProgressCache.getInstance().putReadPage("restore", 1);
        ReadProgressCache.getInstance().updateReadCount("restore", 2);
        ReadComicFragment reader = openFromDetails(comic, 1);
        assertEquals(2, reader.getCurrentPage());
        assertEquals("3 | 3", text(reader, R.id.textprogress));

        reader.popFragment();
        idle();
        reader = openFromDetails(comic, 0);
        // Opening a different chapter starts at page 0 and resets the stored count to 0.
        assertEquals(0, reader.getCurrentPage());
        assertEquals(0, ReadProgressCache.getInstance().getReadCount("restore"));
    }

    @Test
    public void endPanelOpensNeighbourPartsWithinTheComic() throws Exception {
        Comic comic = downloadedComic("ends");
        ReadComicFragment reader = openFromDetails(comic, 2);
        reader.setMenuVisible(true);
        // From pos 2, the last chapter in the list, the left button keeps the same part and hides
        // the panel.
        click(reader, R.id.lastbottomleft);
        assertSame(comic.parts.get(2), reader.currentPart);
        assertEquals(View.INVISIBLE, reader.rootView.findViewById(R.id.lastpanel).getVisibility());

        // The right button steps to the chapter with the lower pos and records that pos as the
        // read page at once; the left button steps the other way.
        click(reader, R.id.lastbottomright);
        assertSame(comic.parts.get(1), reader.currentPart);
        assertEquals(1, ReadProgressCache.getInstance().getReadPage("ends"));
        click(reader, R.id.lastbottomright);
        waitFor(() -> reader.pageCount == 3);
        assertSame(comic.parts.get(0), reader.currentPart);
        click(reader, R.id.lastbottomright);
        // At pos 0 the right button keeps the current part, so the ends of the chapter list are
        // not passed.
        assertSame(comic.parts.get(0), reader.currentPart);
        click(reader, R.id.lastbottomleft);
        assertSame(comic.parts.get(1), reader.currentPart);
    }

    @Test
    public void directionSwitchKeepsThePage() throws Exception {
        ReadComicFragment reader = openFromDetails(downloadedComic("direction"), 0);
        reader.goToPage(1);
        idle();
        // Here btnmenu flips the reading direction, and the current page, 1, carries over to the
        // pager.
        click(reader, R.id.btnmenu);
        ViewPager pager = (ViewPager) reader.rootView.findViewById(R.id.comic_viewpager);
        assertTrue(reader.horizontalMode);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());
        waitFor(() -> shows(reader, 1));

        pager.setCurrentItem(2, false);
        click(reader, R.id.btnmenu);
        assertFalse(reader.horizontalMode);
        // Switching back to the list keeps the page chosen in the pager.
        assertEquals(2, reader.getCurrentPage());
        waitFor(() -> shows(reader, 2));
    }

    @Test
    public void tapsDoWhatTheTipsSay() throws Exception {
        ReadComicFragment reader = openFromDetails(downloadedComic("tips"), 0);
        View header = reader.rootView.findViewById(R.id.header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The bars hide again after a while.
        ShadowLooper.idleMainLooper(ReadComicFragment.MENU_HIDE_DELAY + 1000, TimeUnit.MILLISECONDS);
        // The extra 1000 ms beyond MENU_HIDE_DELAY gives margin for the delayed hide to run.
        assertEquals(View.INVISIBLE, header.getVisibility());

        // A tap near the top centre shows the bars again; taps near the bottom right and bottom
        // left go to the next and the previous page.
        tap(reader, 0.5f, 0.1f, 1);
        assertEquals(View.VISIBLE, header.getVisibility());
        tap(reader, 0.9f, 0.9f, 1);
        assertEquals(1, reader.getCurrentPage());
        tap(reader, 0.1f, 0.9f, 1);
        assertEquals(0, reader.getCurrentPage());
        tap(reader, 0.1f, 0.9f, 1);
        // A bottom-left tap on page 0 has no earlier page to go to and brings up the
        // end-of-chapter panel instead.
        assertEquals(View.VISIBLE, reader.rootView.findViewById(R.id.lastpanel).getVisibility());

        // A double tap in the middle scales the picture list to twice its size.
        tap(reader, 0.5f, 0.5f, 2);
        assertEquals(2f, reader.rootView.findViewById(R.id.comic_piclist).getScaleX(), 0f);
    }
}
