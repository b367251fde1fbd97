/*
 * Tests the navigator's page stack above the main screen's root fragment under Robolectric. Before
 * each test, startMain starts the comic server and the main activity and records the top fragment
 * as the library root. Each test then pushes Page fragments that all write their onShow and onHide
 * calls to one shared log, so the order of visibility changes can be compared as a list. The stack
 * is driven through navigateBack, popFragment, the back key sent to the activity, and drags across
 * the screen, and each step checks which fragment is on top.
 */
package cn.welbeno.ui.fragment;

import static cn.welbeno.comicbang.ScreensTest.drag;
import static cn.welbeno.comicbang.ScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.ScreensTest;
import cn.welbeno.stub.server.ComicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page stack over the main screen's roots: order, onShow/onHide, back, swipes. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
	 * log.
	 */
	private final List<String> log = new ArrayList<>();
	private final FragmentNavigator navigator = FragmentNavigator.getInstance();
	private MainActivity main;
	private RootFragment library;

	/** Logs its onShow and onHide; keeps the back key while keepBack is set. */
	public static class Page extends BaseFragment {
		List<String> log;
		String name;
		boolean keepBack;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new FrameLayout(getActivity());
		}

		@Override
		public boolean handleKey(int keyCode, KeyEvent event) {
			// With true the key counts as consumed and the page stays on top; with false the
			// navigator closes the page, as the back-key test shows.
			return keepBack;
		}

		@Override
		public void onShow() {
			log.add(name + " show");
		}

		@Override
		public void onHide() {
			log.add(name + " hide");
		}
	}

	@Before
	public void startMain() throws Exception {
		ComicServer.start();
		main = ScreensTest.startMain();
		library = (RootFragment) navigator.getTopFragment();
	}

	private Page push(String name) {
		Page page = new Page();
		page.log = log;
		page.name = name;
		// The log and name are set before showFragment so the first onShow is recorded; idle then
		// runs before push returns, so callers can assert the page is already shown.
		navigator.showFragment(page, name);
		idle();
		return page;
	}

	@Test
	public void aNewPageHidesTheOneBelowAndClosingItShowsThatOneAgain() {
		assertTrue(library.visible);
		Page a = push("a");
		assertFalse(library.visible);
		Page b = push("b");
		assertSame(b, navigator.getTopFragment());
		// Pushing b logs a's hide before b's show. The library is not a Page, so its visibility is
		// read from its visible field rather than from the log.
		assertEquals(Arrays.asList("a show", "a hide", "b show"), log);

		assertTrue(navigator.navigateBack());
		idle();
		assertSame(a, navigator.getTopFragment());
		assertFalse(b.isAdded());
		assertEquals(Arrays.asList("a show", "a hide", "b show", "b hide", "a show"), log);
		assertTrue(navigator.navigateBack());
		assertSame(library, navigator.getTopFragment());
		assertTrue(library.visible);
		// Once only the root is left, navigateBack returns false and the root stays on top.
		assertFalse(navigator.navigateBack());
	}

	@Test
	public void onlyTheTopPageClosesItselfAndTheBackKeyAsksItFirst() {
		Page a = push("a");
		Page b = push("b");
		// a is under b, so its popFragment changes nothing; only the top page can close itself.
		a.popFragment();
		assertSame(b, navigator.getTopFragment());
		b.keepBack = true;
		// The back key asks b first. With keepBack set, b stays on top, yet back still reports the
		// key as handled.
		assertTrue(ScreensTest.back(main));
		assertSame(b, navigator.getTopFragment());
		b.keepBack = false;
		assertTrue(ScreensTest.back(main));
		assertSame(a, navigator.getTopFragment());
		a.popFragment();
		assertSame(library, navigator.getTopFragment());
		assertFalse(navigator.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void theSideMenuSwipesOpenOverTheLibraryOnly() {
		push("a");
		drag(main, 0.2f, 0.8f);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		navigator.navigateBack();
		idle();
		drag(main, 0.2f, 0.8f);
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void onlyADragFromTheLeftEdgePastAThirdClosesThePage() {
		Page a = push("a");
		// The content view sits two levels below the view returned by getView. A drag that does
		// not close the page must leave its translationX at 0.
		View content = ((ViewGroup) ((ViewGroup) a.getView()).getChildAt(0)).getChildAt(0);
		drag(main, 0.01f, 0.25f);
		assertSame(a, navigator.getTopFragment());
		assertEquals(0f, content.getTranslationX(), 0f);
		// Going from 0.3 to 0.9 passes a third of the width, but the drag starts away from the
		// edge, so a stays.
		drag(main, 0.3f, 0.9f);
		assertSame(a, navigator.getTopFragment());
		a.setSwipeGestureEnabled(false);
		drag(main, 0.01f, 0.9f);
		assertSame(a, navigator.getTopFragment());
		a.setSwipeGestureEnabled(true);
		drag(main, 0.01f, 0.9f);
		assertSame(library, navigator.getTopFragment());
	}
}
