/*
 * Application class that holds a static instance, plus a Handler and a thread id captured when the
 * class loads, and runs startup and exit. EntryActivity calls initWithActivity to set up logging,
 * device info, caches and a start counter. exit runs at most once per process: it tells
 * OBSERVER_APP observers first and then hands off to a chain of posted tasks that ends the
 * process.
 */
package cn.welbeno.comicbang;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.text.TextUtils;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.CacheManager;
import cn.welbeno.base.utils.DeviceInfo;
import cn.welbeno.base.utils.NetworkStateUtil;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

import javax.net.ssl.HttpsURLConnection;

public final class App extends Application {

    /**
     * Set in onCreate; null before the platform creates the Application.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Guards exit so the sequence starts at most once; exit asserts it is on the main thread
     * before touching it.
     */
    private static boolean exitRequested;

	/**
	 * ExitTask writes this flag and isExiting reads it. Volatile makes the write visible across
	 * threads.
	 */
	static volatile boolean exiting;

	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes this
	 * class, and the id recorded below is that same thread's.
	 */
	private static Handler mainHandler = new Handler();

    private static long mainThreadId = Thread.currentThread().getId();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static boolean isExiting(){
        return exiting;
    }

    /**
     * 通知观察者并异步执行关闭程序的操作
     */
    public static void exit() {
        Assertions.assertMainThread();

        if (exitRequested) {
			// A repeat call is reported through Assertions and otherwise ignored.
			Assertions.check(false, "prepareExisting");
			return;
		}
        exitRequested = true;

        NetworkStateUtil.unregister();

        // Observers are told first. ExitTask then posts ShutdownTask, which ends in
        // ProcessKillTask.
        MessageManager.getInstance().broadcast(EventType.OBSERVER_APP, new ExitNotifyTask());

        MessageManager.getInstance().post(new ExitTask());
	}

	private void checkUmengChannel() {
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Analytics is turned on only when the UMENG_CHANNEL manifest meta-data is present and
			// non-empty.
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			if (value != null && !TextUtils.isEmpty(value.toString())) {
				Analytics.enable();
			}
		} catch (NameNotFoundException e) {
			Logger.log("App", e);
		}
	}

    public void initWithActivity(Activity activity) {
		if (activity != null) {
			DeviceInfo.initScreenInfo(activity);
		}

        HttpsURLConnection.setFollowRedirects(true);
        // Runs before the AppInfo.debuggable check below, which picks debug logging or a plain
        // Logger init.
        AppInfo.init();

        if (AppInfo.debuggable) {
            Logger.setDebug(true);
        } else {
            Logger.init(null, null, 0);
        }

        DeviceInfo.init();

        NetworkStateUtil.register();

        DeviceInfo.initScreenInfo(activity);

        CacheManager.init();

        PrefsHelper.putBoolean("InitConfMod", "init", true);

        // Start counter raised on each init; EntryActivity takes it modulo the tip count to pick
        // the splash tip.
        int times = PrefsHelper.getInt("appconfig", "app_start_times", 0);
        PrefsHelper.putInt("appconfig", "app_start_times", times + 1, false);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		checkUmengChannel();
		// A CacheManager instance becomes the uncaught-exception handler for every thread that has
		// none of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CacheManager());
	}

    @Override
    public void onLowMemory() {
        // The flag is set before observers hear of low memory, and a GC is requested after the
        // framework callback.
        CacheManager.lowMemory = true;
        MessageManager.getInstance().broadcast(EventType.OBSERVER_APP, new LowMemoryTask(this));
        super.onLowMemory();
        System.gc();
    }

}
