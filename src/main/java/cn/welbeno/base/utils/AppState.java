package cn.welbeno.base.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import cn.welbeno.comicbang.App;

/**
 * Storage state: sdcardMounted is true while the external storage is mounted.
 */
public final class AppState {
    public static volatile boolean sdcardMounted = false;

    /**
     * Reads the storage state and registers for its changes.
     */
    public static void init() {
        sdcardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        App.getInstance().getApplicationContext().registerReceiver(new AppStateReceiver(), filter);
    }

    public static boolean isSdcardAvailable() {
        return sdcardMounted;
    }
}
