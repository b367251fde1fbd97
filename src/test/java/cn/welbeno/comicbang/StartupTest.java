/*
 * Covers app start-up and process-wide hooks under Robolectric: the splash's countdown before the
 * main screen opens, delivery of low-memory, connectivity and media notices to app observers,
 * release of a wake lock requested twice, and a file record of a thread's uncaught exception.
 * Private fields are read by reflection to see the countdown and the wake lock, and the splash's
 * static started flag is reset before the splash is built.
 */
package cn.welbeno.comicbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.base.utils.CountDownTrigger;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.core.listener.callback.PageStateCallback;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Reads a CountDownTrigger's private count by reflection, so the test can watch how far the
     * splash's launch timer has gone.
     */
    private static int countLeft(CountDownTrigger trigger) throws Exception {
        Field count = CountDownTrigger.class.getDeclaredField("count");
        count.setAccessible(true);
        return count.getInt(trigger);
    }

    @Test
    public void splashInitialisesTheAppAndStartsMainAfterItsThreeCounts() throws Exception {
        Field started = EntryActivity.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(null, false);
        int launches = PrefsHelper.getInt("appconfig", "app_start_times", 0);

        // Only create runs, so the activity is neither started nor resumed; the loop below allows
        // up to 10 seconds of real time.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).create().get();
        // The database opens on a background thread; the modules and the service then give two counts.
        long end = System.currentTimeMillis() + 10000;
        // Polls until at most one count is left, idling the main looper and sleeping 10 ms so
        // other threads can progress.
        while (countLeft(entry.launchTimer) > 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exactly one count remains and nothing is started yet, while the launch counter in
        // preferences has already risen by one.
        assertEquals(1, countLeft(entry.launchTimer));
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(launches + 1, PrefsHelper.getInt("appconfig", "app_start_times", 0));

        // Two seconds of main-looper time deliver the last count; the splash then starts
        // MainActivity and finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // Not debuggable: logs go to the log file.
        Logger.info("StartupTest", "logged after start");
        String log = FileUtils.readText(StoragePaths.getDirectory(7) + "comicbang.log");
        // The file must hold the level and tag prefix I/StartupTest as well as the message.
        assertTrue(log, log.contains("I/StartupTest") && log.contains("logged after start"));
    }

    @Test
    public void systemNoticesReachAppObservers() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Each callback records a label; by the expected list, the low-memory notice arrives as
        // onNetworkError, connectivity as onLoadFinished and a mounted medium as onLoaded.
        PageStateCallback observer = new PageStateCallback() {
            @Override
            public void onNetworkError() {
                seen.add("low memory");
            }

            @Override
            public void onLoadFinished(boolean connected, boolean wifi) {
                seen.add("network " + connected);
            }

            @Override
            public void onLoaded(boolean mounted) {
                seen.add("storage " + mounted);
            }
        };
        App app = App.getInstance();
        app.initWithActivity(null);
        MessageManager.getInstance().addObserver(EventType.OBSERVER_APP, observer);
        try {
            app.onLowMemory();

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every network the connectivity service reports is marked disconnected, so the
            // broadcast must report connected as false.
            for (NetworkInfo network : cm.getAllNetworkInfo()) {
                shadowOf(network).setConnectionStatus(false);
            }
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            long end = System.currentTimeMillis() + 5000;
            // Polls until two entries are recorded or five seconds pass.
            while (seen.size() < 2 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }

            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
            ShadowLooper.idleMainLooper();
        } finally {
            // Removed in finally so later tests' notices do not reach this observer.
            MessageManager.getInstance().removeObserver(EventType.OBSERVER_APP, observer);
        }
        // The list order also checks that each notice is delivered before the next is sent.
        assertEquals(Arrays.asList("low memory", "network false", "storage true"), seen);
    }

    @Test
    public void oneReleaseLetsGoOfAWakeLockRequestedTwice() throws Exception {
        // Two requests then one release must leave the lock not held, read back from AppInfo's
        // private field.
        AppInfo.setWakeLockHeld(true);
        AppInfo.setWakeLockHeld(true);
        AppInfo.setWakeLockHeld(false);
        Field lock = AppInfo.class.getDeclaredField("wakeLock");
        lock.setAccessible(true);
        assertFalse(((PowerManager.WakeLock) lock.get(null)).isHeld());
    }

    @Test
    public void uncaughtExceptionIsRecordedInTheCrashFolder() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker broke");
        });
        // An uncaught exception's handler runs on the dying thread, so join returns only after it
        // has run.
        worker.start();
        worker.join();
        File[] records = new File(StoragePaths.getDirectory(5)).listFiles();
        assertNotNull(records);
        boolean found = false;
        // Any file in the folder may hold the record, so all are read and found collects a match
        // from each.
        for (File record : records) {
            String text = FileUtils.readText(record.getPath());
            found |= text.contains("IllegalStateException: worker broke");
        }
        assertTrue(found);
    }
}
