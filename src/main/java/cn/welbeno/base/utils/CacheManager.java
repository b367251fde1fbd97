package cn.welbeno.base.utils;

import cn.welbeno.core.listener.impl.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Default handler for uncaught exceptions: records the crash in the crash folder, then hands it to
 * the handler it replaced. Also cleans what earlier runs left in the temp and crash folders.
 */
public final class CacheManager implements Thread.UncaughtExceptionHandler {

    /**
     * Set on a low-memory notice.
     */
    public static volatile boolean lowMemory = false;

    static volatile boolean cleanUpRunning = false;

    /**
     * Crash records kept by clearCache(false), the newest ones.
     */
    private static final int KEPT_RECORDS = 10;

    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        record("thread: " + thread.getName() + "\r\n" + Assertions.stackTrace(e));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Writes text to a new file "crash_<millis>.txt" in StoragePaths.getDirectory(5).
     */
    public static void record(String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(StoragePaths.getDirectory(5) + "crash_" + System.currentTimeMillis() + ".txt");
            IoUtils.writeString(out, text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Starts a background clean-up unless one is running.
     */
    public static void init() {
        if (!cleanUpRunning) {
            cleanUpRunning = true;
            TaskDispatcher.post(TaskPriority.NORMAL, new CacheCleanRunnable());
        }
    }

    static void cleanUp() {
        cleanPath(StoragePaths.getDirectory(6), new CacheCallbackAdapter());
    }

    /**
     * Deletes the entries of path older than this launch (the current run's downloads stay); the
     * listener, when given, hears whether all of them went.
     */
    static void cleanPath(String path, ResultListener listener) {
        boolean ok = true;
        File[] files = FileUtils.listFiles(path);
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < AppInfo.launchTime) {
                    ok &= FileUtils.delete(file.getPath());
                }
            }
        }
        if (listener != null) {
            listener.onResult(ok, false);
        }
    }

    static void removePath(String path) {
        FileUtils.delete(path);
    }

    /**
     * Deletes the crash records but the newest KEPT_RECORDS, or all of them.
     */
    static void clearCache(boolean all) {
        File[] files = FileUtils.listFiles(StoragePaths.getDirectory(5));
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = all ? 0 : KEPT_RECORDS; i < files.length; i++) {
            files[i].delete();
        }
    }
}
