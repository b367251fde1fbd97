package cn.welbeno.base.log;

import android.util.Log;

import cn.welbeno.base.utils.StoragePaths;

/**
 * Static front of FileLogger. Debug builds log to logcat (setDebug), others to a file in the log
 * folder (init). Before either, messages go to logcat.
 */
public final class Logger {

	private static FileLogger logger = null;

	/**
	 * path null: the file "tag.log" (tag null: "comicbang") in StoragePaths.getDirectory(7);
	 * level 0 logs every level.
	 */
	public static void init(String path, String tag, int level) {
		if (path == null) {
			path = StoragePaths.getDirectory(7) + (tag == null ? "comicbang" : tag) + ".log";
		}
		logger = FileLogger.getInstance(path, level == 0 ? Log.VERBOSE : level);
	}

	public static void setDebug(boolean debug) {
		if (logger == null) {
			init(null, null, 0);
		}
		if (debug) {
			logger.enable();
		} else {
			logger.disable();
		}
	}

	public static void debug(String tag, String msg) {
		if (logger == null) {
			Log.d(tag, msg);
		} else {
			logger.debug(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (logger == null) {
			Log.i(tag, msg);
		} else {
			logger.info(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (logger == null) {
			Log.e(tag, msg);
		} else {
			logger.error(tag, msg);
		}
	}

	public static void log(String tag, Throwable e) {
		error(tag, Log.getStackTraceString(e));
	}
}
