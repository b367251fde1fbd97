/*
 * Builds logging URLs. A query string of device and app parameters plus a type is encrypted with
 * Cipher, Base64-encoded and appended to a base URL, which is chosen once at class load from
 * manifest meta-data. The parameter prefix is built on first use and cached, so it holds the
 * DeviceInfo and AppInfo values as they were at that moment.
 */
package cn.welbeno.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.welbeno.base.utils.base64.Base64Codec;
import cn.welbeno.base.utils.base64.Cipher;
import cn.welbeno.comicbang.App;

public class LogUrls {

	protected static String commonParams = null;

	public static String baseUrl = "http://mobi.examplecorp.example/mobi.s?f=examplecorp&q=";

	static {
		// Runs when the class is first loaded; if the meta-data lookup fails, the default base URL
		// stays.
		Context context = App.getInstance().getApplicationContext();
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			// Bundle.getBoolean returns false for an absent key, so only an explicit true switches
			// to the test host.
			if (ai.metaData.getBoolean("usetesthost")) {
				baseUrl = "http://mobitest.examplecorp.example/mobi.s?f=examplecorp&q=";
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private static String buildSignedUrl(String path) {
		StringBuilder url = buildCommonParams();
		url.append(path);

		// Encryption and encoding cover the whole query: the cached prefix followed by the path,
		// e.g. "type=clog".
		byte[] bytes = url.toString().getBytes();

		// encrypt
		bytes = Cipher.encrypt(bytes, bytes.length, Cipher.KEY, Cipher.KEY_LENGTH);
		String str = new String(Base64Codec.encodeBytes(bytes, bytes.length));
		str = baseUrl + str;
		return str;
	}

	/**
	 * Synchronized so that only one thread fills the cache. Each call returns a new builder
	 * holding the prefix, which callers may append to. If DeviceInfo or AppInfo have not been
	 * initialised yet, the text "null" is cached and reused for the rest of the process.
	 */
	public synchronized static StringBuilder buildCommonParams() {
		StringBuilder buffer = new StringBuilder();
		if (commonParams == null) {
			buffer.append("user=").append(DeviceInfo.deviceId);
			buffer.append("&prod=").append(AppInfo.appPrefix);
			buffer.append("&corp=examplecorp");
			buffer.append("&source=").append(AppInfo.apkFileName);
			buffer.append("&");
			commonParams = buffer.toString();
		} else {
			buffer.append(commonParams);
		}

		return buffer;

	}

	public static String clogUrl() {
		return buildSignedUrl("type=clog");
	}

	public static String ilogUrl() {
		return buildSignedUrl("type=ilog");
	}

	/**
	 * Log server URL
	 * 
	 * @return
	 */
	public static String logServerUrl() {
		// A fixed address that is neither encrypted nor affected by the test-host switch.
		return "http://log.examplecorp.example/music.yl";

	}

}
