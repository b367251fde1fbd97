package cn.welbeno.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.welbeno.base.uilib.slidingmenu.SlidingMenu;
import cn.welbeno.comicbang.MainActivity;
import cn.welbeno.comicbang.R;

import java.util.ArrayList;

/**
 * Back stack of pages over main_panel, above the pager's two root fragments. The page under a new
 * one is paused (onHide) and resumed (onShow) when it is on top again, as MainPagerController does
 * for the roots.
 */
public class FragmentNavigator {
	private static final FragmentNavigator instance = new FragmentNavigator();

	private final ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();

	public static FragmentNavigator getInstance() {
		return instance;
	}

	/**
	 * A new MainActivity starts with no pages.
	 */
	public void init() {
		pages.clear();
	}

	public void showFragment(BaseFragment fragment, String tag) {
		showFragment(fragment, tag, 0);
	}

	/**
	 * anim is the enter animation of the new page, 0 for none.
	 */
	public void showFragment(BaseFragment fragment, String tag, int anim) {
		Fragment below = getTopFragment();
		FragmentTransaction ft = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(anim, 0);
		ft.add(R.id.main_panel, fragment, tag);
		ft.commitAllowingStateLoss();
		pages.add(fragment);
		// The new page gets onShow from its own onResume, once it is on top.
		below.onPause();
	}

	/**
	 * Closes the top page. False when there is none, that is at a root.
	 */
	public boolean navigateBack() {
		if (pages.isEmpty()) {
			return false;
		}
		BaseFragment top = pages.remove(pages.size() - 1);
		top.onPause();
		FragmentTransaction ft = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
		ft.remove(top);
		ft.commitAllowingStateLoss();
		getTopFragment().onResume();
		return true;
	}

	/**
	 * The top page, else the root fragment the pager shows.
	 */
	public Fragment getTopFragment() {
		if (!pages.isEmpty()) {
			return pages.get(pages.size() - 1);
		}
		return MainActivity.getInstance().getPager().currentFragment();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return !pages.isEmpty() && pages.get(pages.size() - 1).handleKey(keyCode, event);
	}

	public SlidingMenu getSlidingMenu() {
		return MainActivity.getInstance().getSlidingMenu();
	}

	public void closeMenu() {
		getSlidingMenu().showContent();
	}

	public void openComicTypes() {
		getSlidingMenu().showMenu();
	}

	public void openBookshelf() {
		MainActivity.getInstance().getPager().showShelf();
	}

	public void openComicLib() {
		MainActivity.getInstance().getPager().showLibrary();
	}
}
