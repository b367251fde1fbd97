/*
 * Splash screen that shows a rotating tip while startup runs, then hands over to MainActivity.
 * onCreate posts EntryInitTask, which initializes the App and queues EntryLoadRunnable.
 * EntryMainTask, EntryTimeoutTask (delayed 2000) and the observer's onLoading each call countDown
 * on launchTimer, whose listener leads through EntryContinueTask to enterMain. The static started
 * flag sends any later EntryActivity straight to enterMain.
 */
package cn.welbeno.comicbang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.config.PrefUtils;
import cn.welbeno.base.utils.CountDownTrigger;
import cn.welbeno.base.utils.ShortcutUtils;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;
import cn.welbeno.core.listener.callback.PageStateCallback;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

public class EntryActivity extends Activity {

	/**
	 * Static, so it lasts for the process: set on the first enterMain and read by launchIfNeeded
	 * and onCreate.
	 */
	private static boolean started;

	private static String[] tips = new String[] { "左右滑动可切换页面", "点击漫画库页面顶部标题可改变漫画排序方式（按热度，按更新）", "收藏的漫画若有更新将会提示您",
			"下载漫画会同步添加到“我的收藏”", "点击书架左上方的“编辑”可删除漫画", "竖屏观看漫画时双击屏幕会放大漫画图片", "竖屏观看漫画时点击屏幕上方会弹出控制栏",
			"竖屏观看漫画时点击右下方翻到下一页，左下方为上一页" };

	/**
	 * Built with 3 and a DelayedEntryCallback; the countDown calls named above drive it.
	 */
	CountDownTrigger launchTimer = new CountDownTrigger(3, new DelayedEntryCallback(this));

	private PageStateCallback observer = new EntryCallbacks(this);

	final void startApp() {
		App.getInstance().initWithActivity(this);

		TaskDispatcher.post(TaskPriority.IMMEDIATELY, new EntryLoadRunnable(this));
	}

	public static boolean launchIfNeeded(Activity activity) {
		if (!started) {
			activity.startActivity(new Intent(activity, EntryActivity.class));
			return true;
		}
		return false;
	}

	final void enterMain() {
		Intent intent = new Intent(this, MainActivity.class);
		MessageManager.getInstance().broadcast(EventType.OBSERVER_APP, new EntryDestroyTask(this));
		// Copies this intent's extras, so data the splash was launched with reaches MainActivity.
		intent.putExtras(getIntent());
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if (!started) {
			started = true;
			// The observer is removed only on the first pass; later passes never registered it.
			MessageManager.getInstance().removeObserver(EventType.OBSERVER_APP, observer);
		}
		// Finishing is posted rather than done inline, so it runs after startActivity has been
		// issued.
		MessageManager.getInstance().post(new EntryFinishTask(this));
	}

	static void createShortcut(final Activity activity) {
		if (activity != null) {
			final Context context = App.getInstance().getApplicationContext();
			boolean hasShortcut = PrefUtils.getBoolean(context, "has_shortcut", false);
			if (!hasShortcut) {
				ShortcutUtils.createShortcut(activity, context.getString(R.string.app_name), R.drawable.icon);
			}
			// The flag is written even when a shortcut already existed, so creation is tried only
			// while the stored preference is false.
			PrefUtils.putBoolean(context, "has_shortcut", true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		if (!started) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.welcome);
			
			TextView tipText = (TextView) findViewById(R.id.welcome_text);
			tipText.setShadowLayer(7, 0, -3, Color.WHITE);
			// Example: a stored start count of 10 with 8 tips selects index 2.
			int tipsIndex = PrefsHelper.getInt("appconfig", "app_start_times", 0) % tips.length;
			tipText.setText(tips[tipsIndex]);

			MessageManager.getInstance().post(new EntryInitTask(this));
			MessageManager.getInstance().addObserver(EventType.OBSERVER_APP, observer);
			MessageManager.getInstance().postDelayed(2000, new EntryTimeoutTask(this));
		} else {
			enterMain();
		}
	}

	@Override
	protected void onDestroy() {
		// A splash closed before its counts are done lets go of the observer it registered.
		MessageManager.getInstance().removeObserver(EventType.OBSERVER_APP, observer);
		super.onDestroy();
	}

}
