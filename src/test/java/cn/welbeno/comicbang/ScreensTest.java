/*
 * Drives the app's screens under Robolectric against a ComicServer started before each test,
 * mostly by clicks, touches, key presses and menu items on real views. Results that arrive
 * asynchronously are polled with waitFor, which moves the main looper's clock between checks,
 * while idle only runs messages already due. After each step the current page is read as the
 * navigator's top fragment. Several tests change process-wide static state, such as the screen
 * width, the server, the module registry and the exit flags, and put it back in finally blocks,
 * because later tests in the same JVM share it.
 */
package cn.welbeno.comicbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welbeno.base.cache.CacheManager;
import cn.welbeno.base.config.PrefUtils;
import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.SortType;
import cn.welbeno.base.uilib.slidingmenu.SlidingMenu;
import cn.welbeno.base.utils.DeviceInfo;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;
import cn.welbeno.list.ListManagerImpl;
import cn.welbeno.list.ListPersistenceTest;
import cn.welbeno.message.MessageManager;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.service.PicDownloaderTest;
import cn.welbeno.stub.server.ComicServer;
import cn.welbeno.ui.comiclib.ComicInfoFragment;
import cn.welbeno.ui.comiclib.ComicLibFragment;
import cn.welbeno.ui.comiclib.ComicLibListAdapter;
import cn.welbeno.ui.comiclib.PartListAdapter;
import cn.welbeno.ui.comiclib.SearchFragment;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.mycomic.ComicShelfFragment;
import cn.welbeno.ui.mycomic.DownPartFragment;
import cn.welbeno.ui.mycomic.SettingFragment;
import cn.welbeno.ui.read.ReadComicFragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.f;
import com.umeng.fb.m;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;

/** The screens and their jobs as a user meets them, from the launcher activity on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Runs before every test so each one finds the server answering; the failed-search test stops
	 * it and starts it again.
	 */
	@Before
	public void serveCatalogue() throws Exception {
		ComicServer.start();
	}

	public static void idle() {
		// Runs only the messages already due on the main looper, without moving its clock, so
		// delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T> T waitFor(Callable<T> done) throws Exception {
		// Polls in 50 ms clock steps.
		return waitFor(50, done);
	}

	/** Idles the main looper (its clock step ms a round) while background threads work, until done gives a value. */
	static <T> T waitFor(int step, Callable<T> done) throws Exception {
		// The 20-second limit is wall-clock time, not looper time, because the awaited work need
		// not run on the main looper.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			// With step 0 the looper only runs what is due now, so posted delays such as the exit
			// test's 500 ms kill never come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			T value = done.call();
			// Both null and Boolean.FALSE mean not yet, so a condition can return either a boolean
			// or the object it waits for, as startMain does with the next started intent.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// The short real sleep gives other threads time between rounds.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Launches the splash and follows it to the main screen. */
	public static MainActivity startMain() throws Exception {
		// setup takes the splash through create, start and resume; the intent it starts for the
		// main screen is then read as its next started activity.
		final EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Intent main = waitFor(() -> shadowOf(entry).getNextStartedActivity());
		// Robolectric records started activities without launching them, so the intent is handed
		// to a new MainActivity here.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Lets the main screen run its first posted work before the caller looks at it.
		idle();
		return activity;
	}

	public static Fragment top() {
		return FragmentNavigator.getInstance().getTopFragment();
	}

	static View find(Fragment page, int id) {
		// Needs the fragment's view to have been created.
		return page.getView().findViewById(id);
	}

	static void click(Fragment page, int id) {
		find(page, id).performClick();
		idle();
	}

	/** A touch event at ms after the gesture's start. */
	static void touch(View target, int action, int ms, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time is now and event time is ms later, so all events of one gesture share a down
		// time and carry rising event times.
		MotionEvent event = MotionEvent.obtain(now, now + ms, action, x, y, 0);
		target.dispatchTouchEvent(event);
		// Returns the event to the pool once it has been dispatched.
		event.recycle();
	}

	/** A drag across the middle of the window, from x0 to x1 (shares of its width). */
	public static void drag(Activity activity, float x0, float x1) {
		View decor = activity.getWindow().getDecorView();
		float width = decor.getWidth();
		float y = decor.getHeight() / 2f;
		touch(decor, MotionEvent.ACTION_DOWN, 0, width * x0, y);
		for (int i = 1; i <= 4; i++) {
			// Four moves split the way evenly; for x0 0.2 and x1 0.8 the second move is at 0.2 +
			// 0.6 × 2 / 4 = 0.5 of the width, 40 ms in.
			touch(decor, MotionEvent.ACTION_MOVE, 20 * i, width * (x0 + (x1 - x0) * i / 4), y);
		}
		// The finger lifts at x1 after 100 ms, 20 ms after the last move.
		touch(decor, MotionEvent.ACTION_UP, 100, width * x1, y);
		idle();
	}

	public static boolean back(Activity activity) {
		// Sends only the key-down event; the result says whether the activity handled the back
		// key.
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	static ListAdapter wrapped(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views wrap their adapter, so tests count and bind rows on
		// the inner one, where header rows are not counted.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Name in the first library cell, once the library has rows. */
	static String firstCell(Fragment library) throws Exception {
		ListView list = (ListView) find(library, R.id.comiclib_list);
		return waitFor(() -> {
			// atTop is read before setSelection(0), so a name is accepted only once an earlier
			// round's scroll to the top has been laid out and more than one child is bound.
			boolean atTop = list.getFirstVisiblePosition() == 0;
			list.setSelection(0);
			// Null keeps waitFor polling.
			return atTop && list.getChildCount() > 1 ? ((TextView) list.getChildAt(0).findViewById(R.id.lib_comic_name)).getText().toString() : null;
		});
	}

	/** Opens the details of the library's first comic (most favourites: 银河快递) and waits for its chapters. */
	static ComicInfoFragment openDetails() throws Exception {
		Fragment library = top();
		// The click below targets the child with id 0 in the top row, its first cell; cells in a
		// row carry ids 0, 1 and 2 by position, as chapter() and the wide-grid test also rely on.
		assertEquals("银河快递", firstCell(library));
		((ListView) find(library, R.id.comiclib_list)).getChildAt(0).findViewById(0).performClick();
		idle();
		ComicInfoFragment info = (ComicInfoFragment) top();
		// Four chapters at three per row make two rows, so a count of 2 means the chapter list has
		// loaded.
		waitFor(() -> wrapped((ListView) find(info, R.id.comicinfo_list)).getCount() == 2);
		return info;
	}

	/** Chapter button n (from 0) of the details page, bound as the list binds it. */
	static TextView chapter(ComicInfoFragment info, int n) {
		ListView list = (ListView) find(info, R.id.comicinfo_list);
		// Chapter n sits in row n / 3, cell n % 3; chapter 4 would be row 1, cell 1. getView with
		// no recycled view binds a fresh row rather than reading the one on screen.
		return (TextView) wrapped(list).getView(n / 3, null, list).findViewById(n % 3).findViewById(R.id.part_name);
	}

	static Comic listed(DownloadListType type, String name) {
		// Returns the first comic in the given list with that name, or null when none matches.
		ComicList list = ModuleRegistry.getListManager().getList(type);
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.getComic(i).name)) {
				return list.getComic(i);
			}
		}
		return null;
	}

	static boolean allDownloaded(String name) {
		// Precondition: the comic is in LIST_DOWNLOAD, since listed returns null otherwise.
		for (Object part : listed(DownloadListType.LIST_DOWNLOAD, name).partList) {
			// True only once every part has reached Status_DownFinish; an empty part list also
			// counts as done.
			if (((ComicPart) part).status != DownloadStatus.Status_DownFinish) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void startShowsATipCreatesTheShortcutOnceAndOpensTheLibrary() throws Exception {
		// Clearing the shortcut preference and the splash's static started flag makes this launch
		// run as if nothing had started before.
		PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_shortcut", false);
		Field started = EntryActivity.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(null, false);
		ActivityController<EntryActivity> splash = Robolectric.buildActivity(EntryActivity.class).setup();
		String tip = ((TextView) splash.get().findViewById(R.id.welcome_text)).getText().toString();
		// Only checks that some tip longer than four characters is shown, not which one.
		assertTrue(tip, tip.length() > 4);
		Intent main = waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
		// The splash must finish itself after starting the main screen.
		waitFor(() -> splash.get().isFinishing());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		idle();
		assertTrue(top() instanceof ComicLibFragment && top().isVisible());
		// A second launch must not create the shortcut again, so exactly one install-shortcut
		// broadcast is recorded across both.
		startMain();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
	}

	@Test
	public void libraryShowsCoverRowsLoadsTheNextPageAtTheEndSwitchesOrderAndShowsTheNewPartBadge() throws Exception {
		MainActivity main = startMain();
		Fragment library = top();
		assertEquals("银河快递", firstCell(library));
		ListView list = (ListView) find(library, R.id.comiclib_list);
		// At the default screen width each list row holds two children.
		assertEquals(2, ((ViewGroup) list.getChildAt(0)).getChildCount());
		ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.lib_comic_pic);
		// A cover first shows the activity's shared loading bitmap and is replaced once its image
		// arrives.
		waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != main.getLoadingBitmap());
		// The first page gives 15 rows; selecting row 15 and reporting an idle scroll state there
		// asks for the next page, which brings the count to 18.
		assertEquals(15, wrapped(list).getCount());
		list.setSelection(15);
		idle();
		// The idle state is passed to the list's own scroll listener by hand, as a finger lifting
		// at the end would.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> wrapped(list).getCount() == 18);

		// Tapping the title switches the order: the title then names the update order and a
		// different comic comes first.
		click(library, R.id.headtitle);
		assertEquals("全部(按更新)", ((TextView) find(library, R.id.headtitle)).getText().toString());
		assertEquals("三年二班", firstCell(library));

		// Setting the new-part flag while the library is shown must make its badge visible after
		// the next looper round.
		PrefsHelper.putBoolean("appconfig", "comic_has_new_part", true, true);
		idle();
		assertEquals(View.VISIBLE, find(library, R.id.hasnew).getVisibility());
	}

	@Test
	public void aWideLibraryHidesTheEmptyCellsOfARecycledLastRow() throws Exception {
		startMain();
		ListView parent = (ListView) find(top(), R.id.comiclib_list);
		// The width is raised to 600 dp in pixels only while the adapter is built and restored in
		// finally, so this grid is built wider without changing the width other views see.
		int width = DeviceInfo.screenWidth;
		DeviceInfo.screenWidth = (int) (600 * DeviceInfo.density);
		ComicLibListAdapter grid;
		try {
			grid = new ComicLibListAdapter();
		} finally {
			DeviceInfo.screenWidth = width;
		}
		// An empty query with all types and areas loads the whole catalogue into this adapter.
		ComicLibRequest all = new ComicLibRequest("", ComicType.COMIC_TYPE_ALL, ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, grid);
		grid.setComicList(all);
		all.startLoading();
		waitFor(() -> all.getCount() > 0);
		// Binds row 0 in full and keeps that view to pass back later as the recycled one.
		View row = grid.getView(0, null, parent);
		// A query that matches one comic leaves row 0 with a single filled cell.
		ComicLibRequest one = new ComicLibRequest("初雪", ComicType.COMIC_TYPE_ALL, ComicArea.COMIC_AREA_ALL, SortType.SORT_NONE, true, grid);
		grid.setComicList(one);
		one.startLoading();
		waitFor(() -> one.getCount() == 1);
		// Rebinding the full row to the one-comic list must hide cells 1 and 2, which the first
		// binding filled; INVISIBLE keeps their space in the row.
		grid.getView(0, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(0).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(1).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(2).getVisibility());
	}

	@Test
	public void typesMenuOpensFromItsButtonOrARightSwipeAndAPickReloadsTheLibrary() throws Exception {
		MainActivity main = startMain();
		SlidingMenu menu = main.getSlidingMenu();
		Fragment library = top();
		click(library, R.id.comictype);
		assertTrue(menu.isMenuShowing());
		ListView types = (ListView) main.findViewById(R.id.comictype_list);
		assertEquals("恋爱", ((TextView) types.getChildAt(2).findViewById(R.id.type_name)).getText().toString());
		// Picking the third type closes the menu, sets the title to that type in the hot order and
		// reloads the library with a different first comic.
		types.performItemClick(types.getChildAt(2), 2, 0);
		idle();
		assertFalse(menu.isMenuShowing());
		assertEquals("恋爱(按热度)", ((TextView) find(library, R.id.headtitle)).getText().toString());
		waitFor(() -> "咖啡与信笺".equals(firstCell(library)));

		// A left-to-right drag from 0.2 to 0.8 of the width opens the menu; a drag that starts and
		// ends at 0.9 is a tap on the right side, after which the menu must be closed.
		drag(main, 0.2f, 0.8f);
		assertTrue(menu.isMenuShowing());
		drag(main, 0.9f, 0.9f);
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void searchOpensWithTheKeyboardListsResultsClearsCancelsAndOpensDetails() throws Exception {
		MainActivity main = startMain();
		View bar = find(top(), R.id.search_bar_et);
		// A down and an up 50 ms apart make a tap on the search bar, which must open the search
		// page with the soft keyboard shown.
		touch(bar, MotionEvent.ACTION_DOWN, 0, 5, 5);
		touch(bar, MotionEvent.ACTION_UP, 50, 5, 5);
		idle();
		SearchFragment search = (SearchFragment) top();
		InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Activity.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		EditText field = (EditText) find(search, R.id.searchbar);
		field.setText("星海");
		find(search, R.id.search_bar_btn_search).performClick();
		// The progress dialog shows at once after the search button and must be gone when the two
		// results are listed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ListView results = (ListView) find(search, R.id.searchresult_list);
		waitFor(() -> !progress.isShowing());
		assertEquals(2, results.getAdapter().getCount());
		idle();
		// The first result opens its details; navigating back returns to the search page.
		results.performItemClick(results.getChildAt(0), 0, 0);
		idle();
		assertTrue(top() instanceof ComicInfoFragment);
		assertEquals("星海旅人", ((TextView) find(top(), R.id.tv_Title)).getText().toString());
		FragmentNavigator.getInstance().navigateBack();
		idle();

		// Clearing empties the field and relabels the search button as cancel; pressing it leaves
		// search for the library and hides the keyboard.
		click(search, R.id.search_bar_btn_clear);
		assertEquals("", field.getText().toString());
		assertEquals(main.getString(R.string.search_bar_cancel_btn), ((TextView) find(search, R.id.search_bar_btn_search)).getText().toString());
		click(search, R.id.search_bar_btn_search);
		assertTrue(top() instanceof ComicLibFragment);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void aSearchTheServerCannotAnswerShowsAToast() throws Exception {
		startMain();
		// The search page is opened through the navigator here, not by tapping the bar.
		FragmentNavigator.getInstance().showFragment(new SearchFragment(), "SearchFragment");
		idle();
		Fragment search = top();
		// With the server stopped the search cannot be answered; the restart in finally keeps it
		// running for the tests that follow.
		ComicServer.stop();
		try {
			((EditText) find(search, R.id.searchbar)).setText("无人知晓" + System.nanoTime());
			// The nanoTime suffix makes this query differ from any other sent in the run.
			click(search, R.id.search_bar_btn_search);
			// The failure is reported in a toast and the progress dialog must be closed.
			waitFor(() -> "搜索失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ComicServer.start();
		}
	}

	@Test
	public void detailsShowFieldsFoldTheIntroSaveToTheShelfResumeReadingAndDownloadChosenChapters() throws Exception {
		startMain();
		ComicInfoFragment info = openDetails();
		assertEquals("王一舟", ((TextView) find(info, R.id.info_cartoonist)).getText().toString());
		assertEquals("科幻", ((TextView) find(info, R.id.info_comic_type)).getText().toString());
		waitFor(() -> ((ImageView) find(info, R.id.info_comic_pic)).getDrawable() != null);
		TextView intro = (TextView) find(info, R.id.info_comic_intro);
		assertTrue(intro.getText().length() > 0);
		// A tap on the intro unfolds it to 999 lines and a second folds it back to 3.
		intro.performClick();
		assertEquals(999, intro.getMaxLines());
		intro.performClick();
		assertEquals(3, intro.getMaxLines());

		TextView store = (TextView) find(info, R.id.info_comic_store);
		// Clicked only while enabled, so the check holds whether or not the comic was already
		// saved when the test began.
		if (store.isEnabled()) {
			store.performClick();
		}
		assertEquals("已收藏", store.getText().toString());
		// Saving puts the comic in LIST_RESTORE, the list the shelf view shows.
		assertNotNull(listed(DownloadListType.LIST_RESTORE, "银河快递"));

		// Reading chapter 1 and coming back marks it as the current chapter and leaves chapter 0
		// unmarked; resume then reopens the reader.
		chapter(info, 1).performClick();
		idle();
		assertTrue(top() instanceof ReadComicFragment);
		FragmentNavigator.getInstance().navigateBack();
		idle();
		assertEquals(View.VISIBLE, ((View) chapter(info, 1).getParent()).findViewById(R.id.cur_part).getVisibility());
		assertEquals(View.INVISIBLE, ((View) chapter(info, 0).getParent()).findViewById(R.id.cur_part).getVisibility());
		click(info, R.id.info_comic_resume);
		assertTrue(top() instanceof ReadComicFragment);
		FragmentNavigator.getInstance().navigateBack();
		idle();

		PartListAdapter chapters = (PartListAdapter) wrapped((ListView) find(info, R.id.comicinfo_list));
		// btnmenu opens the download panel; select-all picks all four chapters, select-none clears
		// them and cancel hides the panel again.
		click(info, R.id.btnmenu);
		assertEquals(View.VISIBLE, find(info, R.id.down_panel).getVisibility());
		click(info, R.id.btnselectall);
		assertEquals(4, chapters.getSelectedParts().size());
		click(info, R.id.btnselectno);
		assertEquals(0, chapters.getSelectedParts().size());
		click(info, R.id.btncanceldown);
		assertEquals(View.GONE, find(info, R.id.down_panel).getVisibility());

		click(info, R.id.btnmenu);
		// With the panel open, a chapter tap selects it for download instead of opening the
		// reader.
		chapter(info, 2).performClick();
		assertEquals(1, chapters.getSelectedParts().size());
		// Starting shows the queued toast, closes the panel, resets the button label and puts the
		// comic in LIST_DOWNLOAD.
		click(info, R.id.btnstartdown);
		assertEquals("加入下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, find(info, R.id.down_panel).getVisibility());
		assertEquals("下载", ((TextView) find(info, R.id.btnmenu)).getText().toString());
		assertTrue(listed(DownloadListType.LIST_DOWNLOAD, "银河快递").partList.size() >= 1);
		// Ends once the download is done and has left the downloader's queue: work still queued
		// when a test ends would be lost.
		waitFor(() -> allDownloaded("银河快递"));
		PicDownloaderTest.settle();
	}

	@Test
	public void bookshelfListsMarksOpensDownloadsDeletesAndSwipesBackToTheLibrary() throws Exception {
		MainActivity main = startMain();
		ComicInfoFragment info = openDetails();
		click(info, R.id.btnmenu);
		chapter(info, 0).performClick();
		click(info, R.id.btnstartdown);
		// A download saves an unsaved comic: the store button says so, the start button stays usable.
		assertEquals("已收藏", ((TextView) find(info, R.id.info_comic_store)).getText().toString());
		assertTrue(find(info, R.id.btnstartdown).isEnabled());
		FragmentNavigator.getInstance().navigateBack();
		idle();
		Fragment library = top();
		// The shelf copy is marked as having a new part and the global flag is set, so the shelf
		// can show the mark and clear the library badge.
		listed(DownloadListType.LIST_RESTORE, "银河快递").needUpdate = true;
		PrefsHelper.putBoolean("appconfig", "comic_has_new_part", true, true);

		// Opening the shelf must clear the new-part flag and hide the library's badge.
		click(library, R.id.bookshelf);
		Fragment shelf = top();
		assertTrue(shelf instanceof ComicShelfFragment && shelf.isVisible());
		assertFalse(PrefsHelper.getBoolean("appconfig", "comic_has_new_part", true));
		assertEquals(View.INVISIBLE, find(library, R.id.hasnew).getVisibility());
		ListView shelfList = (ListView) find(shelf, R.id.comicshelf_list);
		View row = null;
		// Only rows laid out on screen are searched, and the last row with the comic's name is
		// kept.
		for (int i = 0; i < shelfList.getChildCount(); i++) {
			if ("银河快递".equals(((TextView) shelfList.getChildAt(i).findViewById(R.id.comic_name)).getText().toString())) {
				row = shelfList.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, row.findViewById(R.id.newpartmark).getVisibility());
		// Tapping that row opens the comic's details.
		shelfList.performItemClick(row, shelfList.indexOfChild(row), 0);
		idle();
		assertTrue(top() instanceof ComicInfoFragment);
		FragmentNavigator.getInstance().navigateBack();
		idle();

		// The right tab shows the download list and hides the shelf list.
		click(shelf, R.id.tab_right_btn);
		ListView downList = (ListView) find(shelf, R.id.comicdown_list);
		assertEquals(View.VISIBLE, downList.getVisibility());
		assertEquals(View.INVISIBLE, shelfList.getVisibility());
		// The comic's index in LIST_DOWNLOAD is used both as the list position and as the child
		// index of the row to tap.
		int at = ModuleRegistry.getListManager().getList(DownloadListType.LIST_DOWNLOAD).findIndex(listed(DownloadListType.LIST_DOWNLOAD, "银河快递"));
		downList.performItemClick(downList.getChildAt(at), at, 0);
		idle();
		DownPartFragment parts = (DownPartFragment) top();
		ListView partList = (ListView) find(parts, R.id.downpart_list);
		// Parts are opened only after every one has downloaded; tapping the first opens the
		// reader.
		waitFor(() -> allDownloaded("银河快递"));
		idle();
		partList.performItemClick(partList.getChildAt(0), 0, 0);
		idle();
		assertTrue(top() instanceof ReadComicFragment);
		FragmentNavigator.getInstance().navigateBack();
		idle();
		// The menu shows the operate panel, and delete-all must empty the part list, which waitFor
		// awaits.
		click(parts, R.id.btnmenu);
		assertEquals(View.VISIBLE, find(parts, R.id.operate_panel).getVisibility());
		click(parts, R.id.btndeleteall);
		waitFor(() -> wrapped(partList).getCount() == 0);
		FragmentNavigator.getInstance().navigateBack();
		idle();

		click(shelf, R.id.tab_left_btn);
		click(shelf, R.id.edit);
		// Edit mode shows a delete button on each row; row 0 is deleted until the list is empty,
		// because each deletion moves the next comic up.
		while (wrapped(shelfList).getCount() > 0) {
			assertEquals(View.VISIBLE, shelfList.getChildAt(0).findViewById(R.id.delete_comic).getVisibility());
			shelfList.getChildAt(0).findViewById(R.id.delete_comic).performClick();
			idle();
		}
		// The library button leaves the shelf; reopening it shows the empty tip, and a
		// right-to-left drag from 0.8 to 0.2 returns to the library.
		click(shelf, R.id.comiclib);
		assertTrue(top() instanceof ComicLibFragment);
		click(library, R.id.bookshelf);
		assertEquals(View.VISIBLE, find(shelf, R.id.emptytip).getVisibility());
		drag(main, 0.8f, 0.2f);
		assertTrue(top() instanceof ComicLibFragment);
	}

	@Test
	public void aRecycledShelfOrDownloadRowKeepsTheCoverOfTheComicItNowShows() throws Exception {
		startMain();
		// A 7 by 9 PNG is written as the on-disk cover, so a width of 7 identifies it later.
		String local = StoragePaths.getDirectory(6) + "local-cover.png";
		FileUtils.prepareFile(local);
		try (FileOutputStream out = new FileOutputStream(local)) {
			Bitmap.createBitmap(7, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// start returns the server's address; replacing /iphone with the image path gives a cover
		// that must be fetched.
		String remote = ComicServer.start().replace("/iphone", "/img/c3.png");
		click(top(), R.id.bookshelf);
		Fragment shelf = top();
		// Runs once per list type, since each type is shown in its own list view.
		for (DownloadListType type : DownloadListType.values()) {
			Comic loading = ModuleRegistry.getListManager().addComic(type, coverComic("remote-" + type, remote));
			Comic onDisk = ModuleRegistry.getListManager().addComic(type, coverComic("local-" + type, local));
			ComicList list = ModuleRegistry.getListManager().getList(type);
			ListView view = (ListView) find(shelf, type == DownloadListType.LIST_RESTORE ? R.id.comicshelf_list : R.id.comicdown_list);
			// The row starts to fetch one comic's cover, then shows another whose cover is on disk.
			View row = wrapped(view).getView(list.findIndex(loading), null, view);
			// Binding the row to the on-disk comic after the remote one means the remote fetch
			// ends for a row that now shows another comic.
			wrapped(view).getView(list.findIndex(onDisk), row, view);
			// The remote image appearing in SMALLPIC_CACHE shows its fetch has come back.
			waitFor(() -> CacheManager.getInstance().getValue("SMALLPIC_CACHE", remote));
			// Time for the fetched cover to be decoded and handed back.
			long until = System.currentTimeMillis() + 500;
			// Ten-millisecond looper steps run the main looper through about 500 ms of wall time.
			waitFor(10, () -> System.currentTimeMillis() > until);
			ImageView cover = (ImageView) row.findViewById(R.id.comic_pic);
			// A width of 7 means the row still shows the on-disk cover and not the late remote
			// one.
			assertEquals(7, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
			// Off the shelf again, so the other screens' tests find their rows in view.
			ModuleRegistry.getListManager().removeComic(type, list.findIndex(loading));
			// The index is looked up again because removing the first comic can shift the second.
			ModuleRegistry.getListManager().removeComic(type, list.findIndex(onDisk));
		}
	}

	private static Comic coverComic(String id, String thumbnail) {
		// The nanoTime suffix gives every call a new comic id, while the name stays the plain id.
		Comic comic = ListPersistenceTest.comic(id + System.nanoTime(), id);
		comic.thumbnail = thumbnail;
		return comic;
	}

	@Test
	public void settingsKeepTheReadingDirectionClearTheCacheShowAboutAndOpenFeedback() throws Exception {
		MainActivity main = startMain();
		// Vertical reading is set first so the tap must turn horizontal reading on.
		PrefsHelper.putBoolean("appconfig", "horz_read_comic", false, false);
		shadowOf(main).clickMenuItem(R.id.action_settings);
		idle();
		Fragment settings = top();
		assertTrue(settings instanceof SettingFragment);
		click(settings, R.id.readinghorz);
		assertTrue(PrefsHelper.getBoolean("appconfig", "horz_read_comic", false));

		// Clearing the cache reports completion in a toast.
		click(settings, R.id.clear_cache_panel);
		assertEquals("图片和数据缓存清除完成", ShadowToast.getTextOfLatestToast());

		click(settings, R.id.about_panel);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		String text = shadowOf(about).getMessage().toString();
		// The about message must begin with the app name and version and end with the about text.
		assertTrue(text, text.startsWith(main.getString(R.string.app_name) + "1.0.0（Android）")
				&& text.endsWith(main.getString(R.string.about_alert_content)));
		about.dismiss();

		// The counter read before the tap must grow by exactly one after it.
		int feedback = m.opened;
		click(settings, R.id.advise_panel);
		assertEquals(feedback + 1, m.opened);
	}

	@Test
	public void exitFromTheMenuReleasesTheModulesAndSchedulesTheProcessEnd() throws Exception {
		MainActivity main = startMain();
		// These private fields are opened by reflection so the test can check and later undo what
		// the exit changes.
		Field modules = ModuleRegistry.class.getDeclaredField("modules");
		Field disabled = MessageManager.class.getDeclaredField("disabled");
		Field exitRequested = App.class.getDeclaredField("exitRequested");
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		Field task = Class.forName("cn.welbeno.message.AsyncTask").getDeclaredField("task");
		for (Field field : new Field[] { modules, disabled, exitRequested, head, next, task }) {
			field.setAccessible(true);
		}
		// A copy of the module list is kept because the exit leaves the field null.
		Object registered = new LinkedList<Object>((LinkedList<?>) modules.get(null));
		// A comic saved just before the exit must still be found in storage afterwards.
		Comic kept = new Comic();
		kept.comicId = "exit-" + System.nanoTime();
		kept.name = "退出前收藏";
		kept.area = ComicArea.fromIndex(1);
		kept.type = ComicType.fromIndex(2);
		kept.parts = new ArrayList<>();
		ModuleRegistry.getListManager().addComic(DownloadListType.LIST_RESTORE, kept);
		try {
			shadowOf(main).clickMenuItem(R.id.action_exit);
			idle();
			// After the exit, messages are disabled and the module registry is null.
			assertTrue((Boolean) disabled.get(null));
			assertNull(modules.get(null));
			// The kill waits 500 ms on the main looper; it is taken off, since it would end this JVM.
			Message kill = (Message) head.get(Looper.getMainLooper().getQueue());
			// Walks the main queue's linked messages from its head until a callback of the message
			// package's AsyncTask class holds a ProcessKillTask.
			while (!(task.getDeclaringClass().isInstance(kill.getCallback()) && task.get(kill.getCallback()) instanceof ProcessKillTask)) {
				kill = (Message) next.get(kill);
			}
			// idle ran only due messages without moving the clock, so exactly 500 ms of the delay
			// remain.
			assertEquals(500, kill.getWhen() - SystemClock.uptimeMillis());
			// Removing the callback from its handler keeps the kill from ever running.
			kill.getTarget().removeCallbacks(kill.getCallback());
			waitFor(0, () -> {
				// A new ListManagerImpl reads the stored lists afresh; step 0 keeps the looper
				// clock still while polling.
				ListManagerImpl stored = new ListManagerImpl();
				stored.init();
				return stored.getList(DownloadListType.LIST_RESTORE).findIndex(kept) != -1;
			});
		} finally {
			// This JVM goes on as the same process: undo what the exit set.
			modules.set(null, registered);
			disabled.set(null, false);
			exitRequested.set(null, false);
			App.exiting = false;
		}
	}

	@Test
	public void backClosesTheDownloadPanelTheSideMenuThePageThenLeaves() throws Exception {
		MainActivity main = startMain();
		ComicInfoFragment info = openDetails();
		// Back must be handled at each step and closes, in order, the download panel, the side
		// menu and the details page; at the library it moves the task to the back.
		click(info, R.id.btnmenu);
		assertTrue(back(main));
		assertEquals(View.GONE, find(info, R.id.down_panel).getVisibility());
		assertEquals(info, top());
		FragmentNavigator.getInstance().openComicTypes();
		assertTrue(back(main));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals(info, top());
		assertTrue(back(main));
		assertTrue(top() instanceof ComicLibFragment);
		assertTrue(back(main));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void theAdShowsInTheLibraryClosesAndCountsAClickAndAnalyticsHearPagesAndEvents() throws Exception {
		// Cleared so only this test's entries are checked.
		f.records.clear();
		MainActivity main = startMain();
		View panel = find(top(), R.id.adPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Closing hides the ad panel, and a new main screen shows it again.
		click(top(), R.id.closead);
		assertEquals(View.GONE, panel.getVisibility());

		startMain();
		int clicks = PrefsHelper.getInt("appconfig", "app_click_ad_times", 0);
		View ad = find(top(), R.id.adview);
		assertEquals(View.VISIBLE, find(top(), R.id.adPanel).getVisibility());
		// A tap on the ad adds one to the stored click count and hides the panel.
		ad.performClick();
		assertEquals(clicks + 1, PrefsHelper.getInt("appconfig", "app_click_ad_times", 0));
		assertEquals(View.GONE, find(top(), R.id.adPanel).getVisibility());

		// Opening settings must log the library page's start and end and the settings event, and
		// MobclickAgent must have recorded the main activity's resume.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertTrue(f.records.contains("start ComicLibFragment"));
		assertTrue(f.records.contains("end ComicLibFragment"));
		assertTrue(f.records.contains("event CLICK_SETTING_EVENT 点击设置"));
		assertTrue(MobclickAgent.records.contains("resume MainActivity"));
	}
}
