/*
 * Context wrapper that places database files in a device-specific directory on external storage
 * when a static flag is set, and otherwise defers to the wrapped context. The flag is shared by
 * all instances. The constructor sets it when storage is available and the file already exists
 * there, and enableSdcardStorage sets it on request.
 */
package cn.welbeno.base.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import cn.welbeno.base.utils.AppState;
import cn.welbeno.base.utils.DeviceInfo;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.StoragePaths;

import java.io.File;

public final class SdcardDatabaseContext extends ContextWrapper {
	private static String sdcardDir;
	static {
		// Directory 16 and deviceId are concatenated with no separator added, and a database name
		// is appended to the result the same way.
		sdcardDir = StoragePaths.getDirectory(16)
				+ DeviceInfo.deviceId;
	}

	// 数据库是否存放在外部存储上
	private static boolean useSdcard;

	public SdcardDatabaseContext(Context base, String name) {
		super(base);
		// Unavailable storage resets the flag to false; when storage is available, the file check
		// can only set it true.
		if (!AppState.isSdcardAvailable()) {
			useSdcard = false;
		} else {
			String path = sdcardDir + name;
			if (FileUtils.exists(path)) {
				useSdcard = true;
			}
		}
	}

	public static void enableSdcardStorage() {
		if (AppState.isSdcardAvailable()) {
			useSdcard = true;
		}
	}

	@Override
	public File getDatabasePath(String name) {
		File retval = null;
		if (useSdcard) {
			String dbfile = sdcardDir + name;
			retval = new File(dbfile);
		} else {
			retval = super.getDatabasePath(name);
		}
		return retval;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// On external storage the file is opened directly, and the mode argument is not used.
		return useSdcard ? SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name), factory) : super.openOrCreateDatabase(
				name, mode, factory);
	}

	@SuppressLint("NewApi")
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// On the external path, errorHandler is not passed to SQLiteDatabase.
		return useSdcard ? SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name), factory) : super.openOrCreateDatabase(
				name, mode, factory, errorHandler);

	}

}
