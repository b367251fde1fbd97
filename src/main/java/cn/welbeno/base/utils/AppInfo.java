/*
 * Collects app-wide facts into static fields at startup. init reads the version name, builds a
 * prefix from it, parses manifest meta-data into build flags and the APK name, then updates
 * counters kept in the "appconfig" preferences. The steps run in a fixed order because later ones
 * read fields that earlier ones set. The class also owns one lazily created screen wake lock and
 * reads a stored app uid. Other classes such as LogUrls read these fields directly, so the fields
 * hold their defaults until init has run.
 */
package cn.welbeno.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.log.Logger;
import cn.welbeno.comicbang.App;

/**
 * application相关数据
 * 
 */
public final class AppInfo {

    /**
     * 版本显示号(由程序去读取Manifest中的versionName字段)
     * eg: version == 1.0.0
     */
    public static String versionName;

    /**
     * Set by init to a fixed prefix joined with versionName. It starts apkFileName and is sent as
     * the prod parameter by LogUrls.
     */
    public static String appPrefix;

    /**
     * 内部版本号
     */
    public static int internalVersion;

    /**
     * 当前APK的名称
     */
    public static String apkFileName;

    /**
     * debug模式
     */
    public static boolean debuggable;

    /**
     * 正式版本？
     */
    public static boolean formalPackage;

    /**
     * 是否预装在系统ROM
     */
    public static boolean systemApp;

    /**
     * 首次安装的版本是否与当前版本不同
     */
    public static boolean firstInstall;

    /**
     * Launch count for the current versionName, as returned by countStartTimes.
     */
    public static int startTimes;

    /**
     * 是否初始化完成
     */
    public static boolean initialized;

    /**
     * 程序启动时间
     */
    public static long launchTime = System.currentTimeMillis();

    /**
     * 程序启动次数
     */
    private static int startCount;

    /**
     * apk是否准备完毕
     */
    public static boolean ready;

    /**
     * Replaced in readManifestMeta by the "svninfo" meta-data string, which is null when that key
     * is absent.
     */
    public static String svnInfo = "";

    /**
     * Replaced in readManifestMeta by the "packtime" meta-data string, which also feeds PackInfo.
     */
    public static String packTime = "";

    // 包信息
    public static PackInfo packInfo;

    /**
     * Filled last in init, from Build.VERSION.RELEASE.
     */
    public static String osVersion;

    public AppInfo() {
        super();
    }

    /***
     * 准备系统数据
     */
    public static void init() {
        // versionName must be set first, because appPrefix, apkFileName, the first-install check
        // and the start counter all read it.
        versionName = readVersionName();
        appPrefix = "comicbang_" + versionName;

        // Runs after appPrefix is set, because apkFileName is built from it.
        readManifestMeta();
        systemApp = isSystemApp();
        firstInstall = checkFirstInstall();
        startTimes = countStartTimes();
        ready = true;
        // channel and flavor are reset to empty strings on every init.
        channel = "";
        flavor = "";

        AppState.init();
        // Reads the static flag as NetworkStateUtil last set it; the flag stays false unless
        // register or a refresh has already run.
        if (NetworkStateUtil.isConnected()) {
            reserved();
        }

        initialized = true;
        osVersion = Build.VERSION.RELEASE;
    }

    public static String channel;

    public static String flavor;

    private static PowerManager.WakeLock wakeLock;

    @SuppressLint("Wakelock")
    public static void setWakeLockHeld(boolean held) {
        // Passing true creates the lock once and acquires it; passing false releases it only while
        // it is held.
        if (held) {
            if (wakeLock == null) {
                try {
                    PowerManager pm = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ComicBang");
                    // Not reference counted: one release undoes any number of requests.
                    wakeLock.setReferenceCounted(false);
                } catch (Exception e) {
                    // If creation fails, the field stays null, acquire is skipped, and the next
                    // call with true tries again.
                    Assertions.check(false, e);
                }
            }

            if (wakeLock != null)
                wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e) {
                    Assertions.check(false, e);
                }
            }
        }
    }

    public static void logAppUid() {
        Logger.debug("UidFetcher", "appUid = " + PrefsHelper.getString("appconfig", "appuid", ""));
    }

    public static String getAppUid() {
        // The stored value is returned even when it is empty or "0"; those two cases only add a
        // debug log line.
        String appUid = PrefsHelper.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(appUid) || (appUid.equals("0"))) {
            logAppUid();
        }
        return appUid;
    }

    private static String readVersionName() {
        String verName = null;
        Context context = App.getInstance().getApplicationContext();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Assertions.check(false);
        }

        if (applicationInfo != null) {
            // A "fakever" meta-data entry overrides the real version name. When it is absent or
            // empty, PackageInfo.versionName is used instead.
            final Object value = applicationInfo.metaData.get("fakever");
            verName = null != value ? value.toString() : null;
        }

        if (TextUtils.isEmpty(verName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                verName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Assertions.check(false, e);
                // If the package lookup fails, this fixed name is used.
                verName = "0.0.0.0";
            }
        }

        return verName;
    }

    /**
     * 解析AndroidManifest.xml中的mata-data标签信息
     */
    private static void readManifestMeta() {
        Context context = App.getInstance().getApplicationContext();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure, every field set from the manifest keeps its default.
            Assertions.check(false);
            return;
        }
        debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!debuggable) {
            // A non-debuggable build is still treated as debuggable when a marker file exists in
            // the directory returned by StoragePaths.getDirectory(0).
            if (FileUtils.exists(StoragePaths.getDirectory(0) + "kwdebug.zhp")) {
                debuggable = true;
            }
        }

        // With prefix P and src meta-data "x", the name becomes "P_x.apk"; without src it is
        // "P.apk".
        final Object srcChannel = applicationInfo.metaData.get("src");
        if (srcChannel != null) {
            String channel = srcChannel.toString();
            apkFileName = appPrefix + "_" + channel;
        } else {
            apkFileName = appPrefix;
        }

        apkFileName += ".apk";

        // Missing keys give 0 and false, the Bundle defaults.
        internalVersion = applicationInfo.metaData.getInt("internalver");
        formalPackage = applicationInfo.metaData.getBoolean("formalpackage");
        svnInfo = applicationInfo.metaData.getString("svninfo");
        packTime = applicationInfo.metaData.getString("packtime");
        packInfo = new PackInfo(packTime);

    }

    /**
     * this app is system application? return true: system application return false: not system
     * application
     */
    private static boolean isSystemApp() {
        boolean isSys = false;
        Context context = App.getInstance().getApplicationContext();
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Counts both preinstalled apps and updated system apps; any exception yields false.
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                isSys = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSys;
    }

    /**
     * 判断首次安装时记录的版本是否与当前版本不同，未记录时记录当前版本
     * 
     * @return
     */
    private static boolean checkFirstInstall() {
        boolean isFirstInstall = false;

        // The stored version is written only when none exists, so it always keeps the first
        // version that ever ran.
        String version = PrefsHelper.getString("appconfig", "first_inst_ver", null);

        // First run: records versionName and returns false.
        if (TextUtils.isEmpty(version)) {
            isFirstInstall = false;
            PrefsHelper.putString("appconfig", "first_inst_ver", versionName, false);
        } else {
            // Later runs return true whenever the current version differs, e.g. stored "1.0" and
            // current "1.1". Because the stored value is never overwritten, this repeats on every
            // launch of that version.
            if (!version.equals(versionName)) {
                isFirstInstall = true;
            }
        }

        return isFirstInstall;
    }

    /**
     * 统计启动次数
     * 
     */
    private static int countStartTimes() {
        // startCount caches the result, so the stored counter goes up at most once per process.
        // The key includes the version, so a new version counts again from 1.
        if (startCount == 0) {
            String key = "start_times" + versionName;
            long t = PrefsHelper.getLong("appconfig", key, 0L);
            ++t;
            PrefsHelper.putLong("appconfig", key, t, false);
            // E.g. a stored 4 is written back as 5, and 5 is returned.
            startCount = (int) t;
        }

        return startCount;
    }

    private static void reserved() {
    }
}
