/*
 * Gathers device facts into static fields. init reads identifiers, audio state, a package check,
 * total memory and screen size class once per process, and initScreenInfo fills screen metrics
 * from the first activity passed in. Each probe catches its own failure and falls back to an empty
 * or false value, so one failing service does not stop the rest. When the telephony id is empty, a
 * random numeric id is generated and kept in the "appconfig" preferences, so it stays the same
 * across launches.
 */
package cn.welbeno.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.log.Logger;
import cn.welbeno.comicbang.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Random;

public final class DeviceInfo {

    /**
     * IMEI（移动设备识别码）
     */
    public static String deviceId;

    /**
     * 手机网卡物理地址
     */
    public static String macAddress;

    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * 屏幕密度
     */
    public static float density;

    /**
     * 屏幕逻辑密度
     */
    public static int densityDpi;

    /**
     * 屏幕刻度密度
     */
    public static float scaledDensity;

    /**
     * wired earphone
     */
    public static boolean wiredHeadset;

    /**
     * 是否安装了miui包
     */
    public static boolean miui;

    /**
     * 内存
     */
    public static long totalMemory;

    /**
     * 是否是大屏设备
     */
    public static boolean largeScreen;

    /**
     * 是否初始化
     */
    private static boolean initialized;

    public DeviceInfo() {
        super();
    }

    @SuppressWarnings("deprecation")
    public static void init() {
        // The initialized flag makes repeat calls do nothing.
        if (!initialized) {
            Context context = App.getInstance().getApplicationContext();

            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tmpImei = manager.getDeviceId();
                // An empty telephony id falls back to the stored or generated id; an exception
                // instead leaves an empty string.
                deviceId = TextUtils.isEmpty(tmpImei) ? getStoredDeviceId() : tmpImei;
            } catch (Exception e) {
                e.printStackTrace();
                deviceId = "";
            }

            try {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
                macAddress = "";
            }

            try {
                AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                wiredHeadset = manager.isWiredHeadsetOn();
            } catch (Exception e) {
                e.printStackTrace();
                wiredHeadset = false;
            }

            PackageManager pm = context.getPackageManager();
            try {
                // Tests whether a package named "miui" exists; only NameNotFoundException is
                // caught here.
                pm.getPackageInfo("miui", PackageManager.GET_UNINSTALLED_PACKAGES);
                DeviceInfo.miui = true;
            } catch (PackageManager.NameNotFoundException e) {
                DeviceInfo.miui = false;
            }

            // Stays 0 when /proc/meminfo cannot be read.
            totalMemory = readTotalMemory();
            initialized = true;
            largeScreen = isLargeScreen(context);
        }
    }

    public static void initScreenInfo(Activity activity) {
        // Runs once: screenWidth stays non-zero after the first success, and a null activity is
        // ignored.
        if (activity != null && screenWidth == 0) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Width is the shorter side and height the longer, so a 1920x1080 landscape
                // display stores width 1080 and height 1920 in either orientation.
                screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                screenHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                density = displayMetrics.density;
                Logger.debug("DENSITY", "initScreenInfo--" + density);
                densityDpi = displayMetrics.densityDpi;
                scaledDensity = displayMetrics.scaledDensity;
                Logger.debug("DeviceInfo", "DENSITY:" + density + " WIDTH:" + screenWidth + " HEIGHT:" + screenHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLargeScreen(Context context) {
        boolean result = false;
        // Below Honeycomb, or if the reflective call fails, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Configuration config = context.getResources().getConfiguration();
            try {
                // Configuration.isLayoutSizeAtLeast is called through reflection with the
                // extra-large size constant.
                Method isLayoutSizeAtLeast = config.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                result = (Boolean) isLayoutSizeAtLeast.invoke(config, Configuration.SCREENLAYOUT_SIZE_XLARGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 产生随机ID
     * 
     * @return
     */
    private static String generateRandomId() {
        // Seeded with the current time, so calls in the same millisecond produce the same id.
        Random random = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();

        // First part: a factor of 1 to 4, times 10000, plus a random value below that factor,
        // gives five digits from 10000 to 79999. For example, factor 2 gives 20000 to 39999.
        int factor = random.nextInt(5);
        if (factor == 0) {
            factor = 1;
        }

        factor = factor * 10000;
        sb.append(factor + random.nextInt(factor));

        // Second part: 5 to 9 times 100000, plus a value below that, gives 500000 to 1799999, so
        // the whole id has 11 or 12 digits.
        factor = random.nextInt(5) + 5;
        factor = factor * 100000;
        sb.append(factor + random.nextInt(factor));

        return sb.toString();
    }

    private static String getStoredDeviceId() {
        // An id is generated and stored only when none is stored, so later launches reuse it.
        String deviceId = PrefsHelper.getString("appconfig", "device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateRandomId();
            PrefsHelper.putString("appconfig", "device_id", deviceId, false);
        }
        return deviceId;
    }

    /**
     * 读取内存容量
     * 
     * @return
     */
    private static long readTotalMemory() {
        long totalMem = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 1024);
            try {
                String line = bufferedReader.readLine();
                if (line != null) {
                    String[] fields = line.split("\\s+");
                    // The first line is split on whitespace and field 1 is read as kilobytes, e.g.
                    // "MemTotal: 2048000 kB" gives 2097152000 bytes. Any Throwable leaves 0.
                    totalMem = Integer.valueOf(fields[1]) * 1024L;
                }
            } finally {
                bufferedReader.close();
            }
        } catch (Throwable e) {
        }

        return totalMem;
    }
}
