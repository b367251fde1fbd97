/*
 * Singleton SQLiteOpenHelper for the comic database, built in a static initializer. The
 * initializer picks a Context that may redirect the file to external storage, passes the database
 * path to the native layer, then creates the only instance. The constructor opens the writable
 * database once, and both database getters return that handle. If the first open fails, it
 * collects file diagnostics, switches to external storage and retries once; a second failure is
 * recorded and rethrown. Callers pair lock and unlock on a shared ReentrantLock.
 */
package cn.welbeno.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.natives.NativeDBManager;
import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.CacheManager;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.comicbang.App;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ComicDatabase extends SQLiteOpenHelper {

    /**
     * Read during static initialization, so assigning a new name afterwards does not change the
     * already created instance.
     */
    public static String dbName = "comic.db";

    private static Context appContext = null;

    private static ComicDatabase instance = null;

    static {
        try {
            // If building the wrapper throws, the plain application context is used, and the
            // database stays in internal storage.
            appContext = new SdcardDatabaseContext(App.getInstance().getApplicationContext(), dbName);
        } catch (Throwable e) {
            appContext = App.getInstance().getApplicationContext();
        }
        instance = null;
        try {
            // The native layer gets the path from the plain application context, not from the
            // wrapper, even when the wrapper redirects to external storage.
            File dbFile = App.getInstance().getApplicationContext().getDatabasePath(dbName);
            //执行初始化操作
            NativeDBManager.getInstance().initDb(dbFile.getAbsolutePath());
        } catch (Throwable tx) {
            Logger.debug("DatabaseCenter", "底层数据库加载失败");
        }
        instance = new ComicDatabase();
    }


    private Lock lock = new ReentrantLock();
    /**
     * Records the name passed to the last lock call; unlock does not clear it.
     */
    private String lockOwner;
    private SQLiteDatabase database;

    private ComicDatabase() {
        // Version is 1, so the helper runs onCreate for a new file, and onUpgrade only runs if
        // this number is raised above the stored one.
        super(appContext, dbName, null, 1);

        Random random = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        try {
            // For a new file, onCreate runs inside this call; the handle is then cached and
            // returned by the overridden getters.
            database = super.getWritableDatabase();
        } catch (android.database.SQLException e) {
            sb.append(Assertions.stackTrace(e));
            File dbFile = App.getInstance().getApplicationContext().getDatabasePath(dbName);
            if (dbFile.exists()) {
                sb.append("\ndbfile exist:").append(dbFile.getPath());
                sb.append(" size:").append(dbFile.length());
            } else {
                try {
                    // Creating and then deleting a file tests whether the database directory is
                    // writable, and the outcome is only added to the diagnostics.
                    dbFile.createNewFile();
                    dbFile.delete();
                    sb.append("\ncreate new file success");
                } catch (IOException e1) {
                    sb.append("\ncreate new file fail:").append(Assertions.stackTrace(e1));
                    File randFile = App.getInstance().getApplicationContext().
                            getDatabasePath(String.format("test%d.db", random.nextInt(10000)));
                    try {
                        randFile.createNewFile();
                        randFile.delete();
                        sb.append("\ncreate new rand file success");
                    } catch (IOException ex) {
                        sb.append("\ncreate new rand file fail:").append(Assertions.stackTrace(ex));
                    }
                }
            }
            boolean openOk = false;
            try {
                // This sets the static flag in SdcardDatabaseContext so the retry resolves the
                // path on external storage. It has no effect when storage is unavailable or when
                // appContext fell back to the plain context.
                SdcardDatabaseContext.enableSdcardStorage();
                database = super.getWritableDatabase();
                openOk = true;
                sb.append("\nuse sdcard success");
            } catch (android.database.SQLException retryError) {
                sb.append("\nretry failed:").append(retryError);
            }
            if (!openOk) {
                try {
                    // Waits five seconds, records the diagnostics, then rethrows the first
                    // exception. Because this runs inside the static initializer, class
                    // initialization fails.
                    Thread.sleep(5000);
                } catch (InterruptedException interrupted) {
                }
                CacheManager.record(sb.toString());
                throw e;
            }
        }
        // Debuggable builds copy the internal database file to storage directory 0 each time the
        // instance is constructed.
        if (AppInfo.debuggable) {
            File dbFile = App.getInstance().getApplicationContext().getDatabasePath(dbName);
            if (dbFile.exists()) {
                File copyTo = new File(StoragePaths.getDirectory(0), dbName);
                FileUtils.prepareFile(copyTo.getPath());
                FileUtils.copyFile(dbFile, copyTo);
            }
        }
    }

    public static ComicDatabase getInstance() {
        return instance;
    }


    private void execSqlSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            // Errors are passed to Assertions.check instead of propagating, so onCreate still goes
            // on to create the second table.
            Assertions.check(false, e);
        }
    }

    public void lock(String owner) {
        // The lock is reentrant: the same thread may take it again, but it must call unlock once
        // for each lock.
        lock.lock();
        lockOwner = owner;
    }

    public void unlock() {
        lock.unlock();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // v3_comic为漫画信息表
        String sql = "CREATE TABLE IF NOT EXISTS [v3_comic] (" +
                "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "[comicid] TEXT NOT NULL, " +
                "[listid] INTEGER, " +
                "[name] TEXT NOT NULL, " +
                "[thumbnail] TEXT NOT NULL, " +
                "[cartoonist] TEXT NOT NULL, " +
                "[updatetime] TEXT NOT NULL, " +
                "[nextupdatetime] TEXT NOT NULL, " +
                "[intro] TEXT NOT NULL, " +
                "[end] INTEGER, " +
                "[restore] INTEGER, " +
                "[area] INTEGER, " +
                "[type] INTEGER, " +
                "[favoritenum] INTEGER, " +
                "[watchnum] INTEGER, " +
                "[ranking] INTEGER, " +
                "[score] INTEGER, " +
                "[source] TEXT NOT NULL, " +
                "[recentpart] TEXT NOT NULL, " +
                "[lastreadpart] TEXT NOT NULL, " +
                "[version]INTEGER, " +
                "[needupdate]INTEGER, " +
                "[partinfo] TEXT NOT NULL)";
        execSqlSafely(db, sql);

        // v3_part为话数表
        sql = "CREATE TABLE IF NOT EXISTS [v3_part] (" +
                "[id]" + "  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "[partid] TEXT NOT NULL, " +
                "[comicid] TEXT NOT NULL, " +
                "[name] TEXT NOT NULL, " +
                "[pagesum] INTEGER, " +
                "[new] INTEGER, " +
                "[type] INTEGER, " +
                "[path] TEXT NOT NULL, " +
                "[status] INTEGER, " +
                "[pos] INTEGER)";
        execSqlSafely(db, sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        Logger.debug("升级", "升级oldVersion:" + oldVersion + "  newVersion:" + newVersion);
        // After any missing tables are created, a CacheResetObserver is posted to OBSERVER_APP so
        // that listeners refresh.
        MessageManager.getInstance().post(EventType.OBSERVER_APP, new CacheResetObserver(this));
    }

}
