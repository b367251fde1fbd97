/*
 * Main screen hosting a sliding menu and a MainPagerController that switches between the comic
 * library and shelf fragments. If the splash has not yet completed, it relaunches EntryActivity
 * and finishes itself; otherwise it records itself as the static instance. Pause and resume are
 * forwarded to the pager. Read progress is saved on pause and MainService is connected on resume.
 * The back key closes the menu, navigates back, or moves the task to the background.
 */
package cn.welbeno.comicbang;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

import cn.welbeno.base.uilib.slidingmenu.SlidingFragmentActivity;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.service.MainService;
import cn.welbeno.ui.fragment.FragmentNavigator;
import cn.welbeno.ui.mycomic.SettingFragment;

public class MainActivity extends SlidingFragmentActivity {

	MainPagerController pager;

	private Bitmap loadingBitmap;

	public MainActivity() {
		loadingBitmap = null;
		pager = null;
	}

	/**
	 * Static handle set in onCreate and cleared in onDestroy; null when no MainActivity has
	 * registered.
	 */
	static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	public MainPagerController getPager() {
		return pager;
	}

	public Bitmap getLoadingBitmap() {
		if (loadingBitmap == null) {
			// Decoded on first request and then reused for the life of this activity.
			loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imageloading);
		}
		return loadingBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved fragment state is restored; the pager adds its fragments
		// anew each time.
		super.onCreate(null);

		getWindow().setBackgroundDrawable(null);// don't show up with background
												// picture.

		if (EntryActivity.launchIfNeeded(this)) {
			finish();
			return;
		}

		instance = this;

        setContentView(R.layout.activity_main);

		setBehindContentView(R.layout.activity_behind);

        FragmentNavigator.getInstance().init();

		pager = new MainPagerController(this);
		pager.onInit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected final void onDestroy() {
		if (pager != null) {
			pager.detach();
			pager = null;
		}
		// Cleared only while it still points to this activity, so a newer MainActivity that
		// already replaced it stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// FragmentNavigator sees every key first.
		if (FragmentNavigator.getInstance().onKeyDown(keyCode, event)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent();
				return true;
			}
			if (FragmentNavigator.getInstance().navigateBack()) {
				return true;
			} else {
				// With nothing left to navigate back to, the task moves to the background instead
				// of the activity finishing.
				moveTaskToBack(true);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_settings:
			SettingFragment settingFragment = new SettingFragment();
			FragmentNavigator.getInstance().showFragment(settingFragment, "SettingFragment");
			Analytics.recordEvent(this, "CLICK_SETTING_EVENT", "点击设置");
			return true;
		case R.id.action_exit:
			Analytics.recordEvent(this, "CLICK_CLOSE_EVENT", "点击退出");
			// Exit goes through App.exit, which schedules shutdown and then kills the
			// process.
			App.exit();
            return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pager and read progress are handled before analytics is told of the pause.
		pager.hide();
		ReadProgressCache.getInstance().save();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pager.show();
		MainService.connect();
		MobclickAgent.onResume(this);
	}

}
