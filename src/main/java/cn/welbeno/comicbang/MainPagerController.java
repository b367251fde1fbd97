/*
 * Keeps the comic library and the comic shelf as two fragments stacked in main_panel and shows one
 * at a time. onInit adds both and hides the shelf, and showingLibrary records which one is
 * visible. Fragment show and hide do not pause or resume fragments, so each switch, and the host's
 * onHide and onShow, forwards onPause and onResume by hand.
 */
package cn.welbeno.comicbang;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.reader.ComicLibRequest;
import cn.welbeno.ui.comiclib.ComicLibFragment;
import cn.welbeno.ui.fragment.PageVisibilityHelper;
import cn.welbeno.ui.mycomic.ComicShelfFragment;

public class MainPagerController extends PageVisibilityHelper {

	ComicLibFragment libFragment;
	ComicShelfFragment shelfFragment;

	public MainPagerController(Activity activity) {
		super(activity);
	}

	/**
	 * True while the library is visible; it matches the fragment left shown by the last
	 * transaction.
	 */
	private boolean showingLibrary = true;

	@Override
	public void onInit() {
		FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		libFragment = new ComicLibFragment();
		ft.add(R.id.main_panel, libFragment, "ComicLibFragment");

		shelfFragment = new ComicShelfFragment();
		ft.add(R.id.main_panel, shelfFragment, "ComicShelfFragment");
		ft.hide(shelfFragment);

		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Lets the commit go through even if the activity state was already saved.
		ft.commitAllowingStateLoss();

		ComicLibRequest.loadRestoreList();

	}

	@Override
	protected void onHide() {
		// Both fragments are paused whichever is visible; onShow resumes only the visible one.
		libFragment.onPause();
		shelfFragment.onPause();
	}

	@Override
	protected void onShow() {
		if (showingLibrary) {
			libFragment.onResume();
		} else {
			shelfFragment.onResume();
		}
	}

	public void showShelf() {
		// A call while the shelf is already visible does nothing.
		if (showingLibrary) {
			showingLibrary = !showingLibrary;
			FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Custom animations apply to the operations added after them, so the shelf slides in
			// and the library slides out.
			ft.setCustomAnimations(R.anim.slide_right_in, 0);
			ft.show(shelfFragment);
			ft.setCustomAnimations(0, R.anim.slide_right_out);
			ft.hide(libFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commitAllowingStateLoss();
			
			// Lifecycle is forwarded by hand to match the new visibility; the shelf's new-part
			// flag is then cleared.
			libFragment.onPause();
			shelfFragment.onResume();

			// 隐藏NEW
			PrefsHelper.putBoolean("appconfig", "comic_has_new_part", false, true);
		}
	}

	public void showLibrary() {
		if (!showingLibrary) {
			showingLibrary = !showingLibrary;
			FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Mirror of showShelf: the shelf leaves with slide_left_out and the library enters
			// with slide_left_in.
			ft.setCustomAnimations(0, R.anim.slide_left_out);
			ft.hide(shelfFragment);
			ft.setCustomAnimations(R.anim.slide_left_in, 0);
            ft.show(libFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commitAllowingStateLoss();
			
			libFragment.onResume();
			shelfFragment.onPause();
		}
	}

	public Fragment currentFragment() {
		return showingLibrary ? libFragment : shelfFragment;
	}

}
