/*
 * Static settings store backed by one IniReader for config.ini in StoragePaths.getDirectory(9),
 * built on first access. Getters return the default when the section or key is absent or the text
 * does not parse. Every put goes through putString, which updates the model, saves the whole file,
 * and then, if asked, posts a ConfigChangedTask to the OBSERVER_CONF observers.
 */
package cn.welbeno.base.config;

import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

/**
 * 应用设置，保存在设置目录的INI文件中。写入即保存；notify为true时把改动的节和键通知OBSERVER_CONF的观察者。
 */
public final class PrefsHelper {

	private static final String FILE_NAME = "config.ini";

	/**
	 * Read from the file on first use.
	 */
	private static IniReader reader;

	/**
	 * Only the synchronized methods call this, so the lazy creation runs under the class lock.
	 */
	private static IniReader getReader() {
		if (reader == null) {
			reader = new IniReader(StoragePaths.getDirectory(9) + FILE_NAME);
		}
		return reader;
	}

	public static synchronized String getString(String section, String key, String defValue) {
		String value = getReader().getValue(section, key);
		return (value == null) ? defValue : value;
	}

	public static synchronized int getInt(String section, String key, int defValue) {
		String value = getReader().getValue(section, key);
		// A missing key passes null, which also throws NumberFormatException, so absent and bad
		// text like "abc" both give defValue.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static synchronized long getLong(String section, String key, long defValue) {
		String value = getReader().getValue(section, key);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static synchronized boolean getBoolean(String section, String key, boolean defValue) {
		String value = getReader().getValue(section, key);
		// Any non-empty text other than "true" (in any case), such as "yes", gives false rather
		// than defValue.
		return (value == null || value.length() == 0) ? defValue : Boolean.parseBoolean(value);
	}

	public static synchronized void putString(String section, String key, String value,
			boolean notify) {
		IniReader ini = getReader();
		ini.setValue(section, key, value);
		ini.save();
		// Observers are told only after the file has been saved.
		if (notify) {
			MessageManager.getInstance().post(EventType.OBSERVER_CONF,
					new ConfigChangedTask(section, key));
		}
	}

	public static void putInt(String section, String key, int value, boolean notify) {
		putString(section, key, String.valueOf(value), notify);
	}

	public static void putLong(String section, String key, long value, boolean notify) {
		putString(section, key, String.valueOf(value), notify);
	}

	public static void putBoolean(String section, String key, boolean value, boolean notify) {
		putString(section, key, String.valueOf(value), notify);
	}

	public static void putBoolean(String section, String key, boolean value) {
		putBoolean(section, key, value, false);
	}
}
