/*
 * Static helpers over the default SharedPreferences that share one lazily cached SharedPreferences
 * and one Editor, so the Context of the first call decides which file is used. Each getter first
 * reads its own type. If the stored value has another type, it probes the other types in a fixed
 * order, converts the first one that fits, and otherwise keeps the default. Each put commits at
 * once.
 */
package cn.welbeno.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("UseValueOf")
public class PrefUtils {
	/**
	 * Cached by whichever method runs first; the Context passed to later calls is ignored.
	 */
	private static SharedPreferences sharedPrefs = null;
	/**
	 * A single Editor is reused by every put method.
	 */
	private static SharedPreferences.Editor editor = null;

	public static int getInt(Context c, String key, int defValue) {
		int result = defValue;
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		}

		try {
			// A missing key returns defValue here without throwing.
			result = sharedPrefs.getInt(key, defValue);
		}
		// 存储类型不符时依次尝试其他类型并转换
		catch (java.lang.ClassCastException e) {
			// Probe order is string, long, boolean, float. Only a failed probe clears its flag,
			// and the flags of types never probed stay true, so the else-if chain below picks the
			// first probe that succeeded.
			Boolean bVal = false;
			long lVal = 0;
			float fVal = 0;
			Boolean isStr = true;
			Boolean isLong = true;
			Boolean isBool = true;
			Boolean isFloat = true;
			String value = "";
			try {
				value = sharedPrefs.getString(key, "");
			} catch (java.lang.ClassCastException eStr) {
				isStr = false;
				try {
					lVal = sharedPrefs.getLong(key, 0);
				} catch (java.lang.ClassCastException eLong) {
					isLong = false;
					try {
						bVal = sharedPrefs.getBoolean(key, false);
					} catch (java.lang.ClassCastException eBool) {
						isBool = false;
						try {
							fVal = sharedPrefs.getFloat(key, 0);
						} catch (java.lang.ClassCastException eFloat) {
							isFloat = false;
						}
					}
				}
			}
			if (isStr) {
				try {
					// "42" gives 42, while a non-integer string such as "3.5" or "" leaves result
					// at defValue.
					result = Integer.parseInt(value);
				} catch (java.lang.NumberFormatException ert) {
				}
			} else if (isLong) {
				// Narrowing keeps only the low 32 bits, so 4294967297L becomes 1.
				result = (int) lVal;
			} else if (isBool) {
				result = (bVal) ? 1 : 0;
			} else if (isFloat) {
				// The cast truncates toward zero, so 2.9f gives 2. If no type fits, result stays
				// defValue.
				result = (int) fVal;
			}
		}
		return result;
	}

	public static long getLong(Context c, String key, long defValue) {
		long result = defValue;
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		}
		try {
			result = sharedPrefs.getLong(key, defValue);
		} catch (java.lang.ClassCastException e) {
			// Same fallback scheme as getInt, but the probe order here is string, int, boolean,
			// float.
			int iVal = 0;
			boolean bVal = false;
			float fVal = 0;
			String value = "";
			Boolean isStr = true;
			Boolean isInt = true;
			Boolean isFloat = true;
			Boolean isBool = true;
			try {
				value = sharedPrefs.getString(key, "");
			} catch (java.lang.ClassCastException eStr) {
				isStr = false;
				try {
					iVal = sharedPrefs.getInt(key, 0);
				} catch (java.lang.ClassCastException eInt) {
					isInt = false;
					try {
						bVal = sharedPrefs.getBoolean(key, false);
					} catch (java.lang.ClassCastException eBool) {
						isBool = false;
						try {
							fVal = sharedPrefs.getFloat(key, 0);
						} catch (java.lang.ClassCastException eFloat) {
							isFloat = false;
						}
					}
				}
			}
			if (isStr) {
				try {
					// "7" gives 7, while text that is not a whole number leaves result at
					// defValue.
					result = Long.parseLong(value);
				} catch (java.lang.NumberFormatException ert) {
				}
			} else if (isInt) {
				result = iVal;
			} else if (isBool) {
				result = (bVal) ? 1 : 0;
			} else if (isFloat) {
				result = (long) fVal;
			}
		}
		return result;
	}

	public static String getString(Context c, String key, String defValue) {
		String result = defValue;
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		}
		try {
			result = sharedPrefs.getString(key, defValue);
		} catch (java.lang.ClassCastException e) {
			// Probe order is long, int, boolean, float. Numbers become decimal text, for example
			// 2.5f becomes "2.5", and booleans become "1" or "0".
			long lVal = 0;
			int iVal = 0;
			Boolean bVal = false;
			float fVal = 0;
			Boolean isInt = true;
			Boolean isLong = true;
			Boolean isFloat = true;
			Boolean isBool = true;
			try {
				lVal = sharedPrefs.getLong(key, 0);
			} catch (java.lang.ClassCastException eLong) {
				isLong = false;
				try {
					iVal = sharedPrefs.getInt(key, 0);

				} catch (java.lang.ClassCastException eInt) {
					isInt = false;
					try {
						bVal = sharedPrefs.getBoolean(key, false);
					} catch (java.lang.ClassCastException eBool) {
						isBool = false;
						try {
							fVal = sharedPrefs.getFloat(key, 0);
						} catch (java.lang.ClassCastException eFloat) {
							isFloat = false;
						}
					}
				}
			}
			if (isLong) {
				result = new Long(lVal).toString();
			} else if (isInt) {
				result = new Integer(iVal).toString();
			} else if (isBool) {
				result = (bVal) ? "1" : "0";
			} else if (isFloat) {
				result = new Float(fVal).toString();
			}
		}
		return result;
	}

	public static boolean getBoolean(Context c, String key, boolean defValue) {
		boolean result = defValue;
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		}
		try {
			result = sharedPrefs.getBoolean(key, defValue);
		} catch (java.lang.ClassCastException e) {
			long lVal = 0;
			int iVal = 0;
			String sVal = "";
			float fVal = 0;
			Boolean isInt = true;
			Boolean isString = true;
			Boolean isFloat = true;
			Boolean isLong = true;

			// Probe order is string, long, int, float; this getter has no boolean probe, since a
			// boolean read is what failed.
			try {
				sVal = sharedPrefs.getString(key, "");
			} catch (java.lang.ClassCastException eStr) {
				isString = false;
				try {
					lVal = sharedPrefs.getLong(key, 0);
				} catch (java.lang.ClassCastException eLong) {
					isLong = false;
					try {
						iVal = sharedPrefs.getInt(key, 0);

					} catch (java.lang.ClassCastException eInt) {
						isInt = false;
						try {
							fVal = sharedPrefs.getFloat(key, 0);
						} catch (java.lang.ClassCastException eFloat) {
							isFloat = false;
						}
					}
				}

			}
			if (isString) {
				// The check ignores case, so "TRUE" and "1" give true, while any other text,
				// including "yes", gives false.
				String tmp = sVal.toLowerCase();
				if ("true".equals(tmp) || "1".equals(tmp)) {
					result = true;
				} else {
					result = false;
				}
			} else if (isLong) {
				// Only exactly 1 counts as true here, so a stored 2 gives false.
				result = (lVal == 1) ? true : false;
			} else if (isInt) {
				result = (iVal == 1) ? true : false;
			} else if (isFloat) {
				// A float of 1E-14 or more is true, so 0.5 gives true and any negative value gives
				// false.
				result = (fVal < 1E-14) ? false : true;
			} else {
				result = defValue;
			}
		}
		return result;
	}

	public static void putInt(Context context, String key, int value) {
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (editor == null) {
			editor = sharedPrefs.edit();
		}
		editor.putInt(key, value);
		// commit writes to storage synchronously before the method returns.
		editor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (editor == null) {
			editor = sharedPrefs.edit();
		}
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (editor == null) {
			editor = sharedPrefs.edit();
		}
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean val) {
		if (sharedPrefs == null) {
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (editor == null) {
			editor = sharedPrefs.edit();
		}
		editor.putBoolean(key, val);
		editor.commit();
	}

}
