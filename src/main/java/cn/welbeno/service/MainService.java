/*
 * An Android service that keeps background work running. connect() starts and binds it from the
 * main thread and moves the static ConnectionState to BINDING or REBINDING. onBound() creates the
 * single data MessageThread and posts downloader initialisation to it. The service holds a partial
 * wake lock for its lifetime. On destroy it reconnects unless the app is exiting, in which case it
 * resets the state and deletes a storage directory; low memory sets a cache flag and posts a
 * network-error runnable.
 */
package cn.welbeno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.CacheManager;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.comicbang.App;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;
import cn.welbeno.message.MessageThread;

public class MainService extends Service {

    static MessageThread dataThread = null;

    private static MainServiceConnection serviceConnection = new MainServiceConnection();

    static ConnectionState connectionState = ConnectionState.NO_CONNECT;

    private PowerManager.WakeLock wakeLock;

    public static void connect() {
        Assertions.assertMainThread();

        // Only a fresh or lost connection triggers a bind, so calls made while BINDING, REBINDING
        // or CONNECTED do nothing. If bindService returns false, the state stays as it was and a
        // later call retries.
        if (connectionState == ConnectionState.NO_CONNECT
                || connectionState == ConnectionState.DISCONNECTED) {
            Context context = App.getInstance().getApplicationContext();
            final Intent serviceIntent = new Intent(context, MainService.class);
            // Starting the service before binding it keeps it running after the binding is
            // released, not only while it is bound.
            context.startService(serviceIntent);
            boolean connected = context.bindService(serviceIntent,
                    serviceConnection, BIND_AUTO_CREATE);
            if (connected) {
                if (connectionState == ConnectionState.NO_CONNECT) {
                    // 当第一次连接的时候设置为BINDING状态
                    connectionState = ConnectionState.BINDING;
                } else {
                    connectionState = ConnectionState.REBINDING;
                }
            }
        }
    }

    public static boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /**
     * First connection (MainServiceConnection): sets up the data thread and the downloader on it.
     */
    static void onBound() {
        startDataThread();
    }

    static void startDataThread() {
        // Created only while null, so only the first call posts a DownloaderInitRunnable.
        if (dataThread == null) {
            dataThread = new MessageThread();
            MessageManager.getInstance().post(dataThread.getHandler(),
                    new DownloaderInitRunnable());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final IBinder onBind(Intent intent) {
        return new Binder();
    }

    /** {@inheritDoc} */
    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.debug("DENSITY", "onCreate--");
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

            // With reference counting off, a single release() frees the lock however many times
            // acquire() was called.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        } catch (Exception e) {
            // On failure wakeLock is set to null so that onDestroy skips the release.
            wakeLock = null;
            Assertions.assertTrue(false, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onDestroy() {
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            // 释放电源锁
            wakeLock.release();
        }

        // Unless the app is exiting, the service marks the state DISCONNECTED and calls connect()
        // again, which then takes the REBINDING branch.
        if (!App.isExiting()) {
            connectionState = ConnectionState.DISCONNECTED;
            connect();
        } else {
            connectionState = ConnectionState.NO_CONNECT;

            FileUtils.delete(StoragePaths.getDirectory(6));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onLowMemory() {
        // Sets the low-memory flag before posting NetworkErrorRunnable.
        CacheManager.lowMemory = true;
        MessageManager.getInstance().post(EventType.OBSERVER_APP,
                new NetworkErrorRunnable(this));

        super.onLowMemory(); // 空操作

        System.gc();
    }
}
