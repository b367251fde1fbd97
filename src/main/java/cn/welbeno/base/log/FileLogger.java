/*
 * Keeps one logger per file path in a static map that getInstance fills lazily. Each level method
 * sends the message either to android.util.Log, when enabled, or to writeLog. writeLog drops
 * messages below the instance threshold, builds a timestamped line and appends it to the file
 * under a per-instance lock. errorThrowable logs a throwable's stack trace text at error level.
 */
package cn.welbeno.base.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class FileLogger {

	/**
	 * Keyed by file path and touched only inside the static synchronized getInstance.
	 */
	private static Map loggers = null;

	private int level = Log.INFO;

	protected boolean androidLogEnabled = false;

	private final Object lock = new Object();

	private String filePath = null;

	private FileLogger(String filePath, int level) {
		this.filePath = filePath;
		this.level = level;
	}

	public static synchronized FileLogger getInstance(String filePath, int level) {
		// Log.VERBOSE through Log.ASSERT is 2 to 7, so 1 or 8 are rejected.
		if (filePath == null || filePath.length() == 0 || level < Log.VERBOSE || level > Log.ASSERT) {
			throw new IllegalArgumentException("invalid parameter fileName or level");
		}

		FileLogger logger = null;
		if (loggers == null) {
			loggers = new HashMap();

		} else {
			logger = (FileLogger)loggers.get(filePath);
		}

		// The first call for a path fixes its level; a later call with another level returns the
		// existing instance unchanged.
		if (logger == null) {
			logger = new FileLogger(filePath, level);

			loggers.put(filePath, logger);
		}

		return logger;
	}

	public void enable() {
		this.androidLogEnabled = true;
	}

	public void disable() {

		this.androidLogEnabled = false;
	}

	public int debug(String tag, String msg) {
		// When enabled, the file threshold is not applied and Log's own return value is passed
		// back.
		if (androidLogEnabled)
			return Log.d(tag, msg);
		else
			return writeLog(Log.DEBUG, tag, msg);
	}

	public int info(String tag, String msg) {
		if (androidLogEnabled)
			return Log.i(tag, msg);
		else
			return writeLog(Log.INFO, tag, msg);
	}

	public int warn(String tag, String msg) {

		if (androidLogEnabled)
			return Log.w(tag, msg);
		else
			return writeLog(Log.WARN, tag, msg);
	}

	public int error(String tag, String msg) {

		if (androidLogEnabled)
			return Log.e(tag, msg);
		else
			return writeLog(Log.ERROR, tag, msg);
	}

	public int errorThrowable(String tag, Throwable tr) {
		return error(tag, getStackTrace(tr));
	}

	// Appends the message to the log file when its level reaches the configured threshold
	private int writeLog(int logLevel, String tag, String msg) {
		// With level INFO (4), a DEBUG (3) message returns 0 and writes nothing.
		if (logLevel < level)
			return 0;
		// Indexed by the Log constant's value; callers pass only DEBUG through ERROR, so only D,
		// I, W and E are reached.
		String[] levelName = { "", "", "V", "D", "I", "W", "E", "A" };

		SimpleDateFormat formatter = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]");
		String ds = formatter.format(new Date());
		StringBuilder logString = new StringBuilder();

		logString.append(ds).append("\t").append(levelName[logLevel]).append("/").append(tag).append("(")
				.append(android.os.Process.myPid()).append("):").append(msg).append("\n");

		synchronized (lock) {
			FileWriter wr = null;
			try {
				File file = new File(this.filePath);

				if (!file.exists()) {
					file.createNewFile();
				}
				// Opens in append mode so earlier lines survive; the writer is opened and closed
				// for each message.
				wr = new FileWriter(file, true);
				wr.write(logString.toString());
			} catch (Exception e) {
				// Failures are printed, not thrown, and the method returns 0 either way.
				e.printStackTrace();
			} finally {
				if (wr != null)
					try {
						wr.close();
					} catch (IOException e) {
					}
			}
		}
		return 0;
	}

	public String getStackTrace(Throwable throwable) {

		// A null throwable yields an empty string, so errorThrowable logs an empty message.
		if (throwable == null)
			return "";
		StringWriter writer = new StringWriter();

		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);

		return writer.toString();
	}
}
