/*
 * Tracks connectivity in static volatile fields that NetworkChangeTask and NetworkChangeNotifier
 * read. register attaches one shared receiver instance for connectivity broadcasts and refreshes
 * at once. Each broadcast then posts a NetworkChangeTask, which calls refreshState and reports
 * changes. refreshState picks the first connected network and maps its type and mobile subtype to
 * a name, a type code and a level.
 */
package cn.welbeno.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.welbeno.comicbang.App;

/**
 * 监控网络状态变化
 */
public class NetworkStateUtil extends BroadcastReceiver {
	/**
	 * Volatile so that reads on other threads see the latest refresh.
	 */
	static volatile boolean connected = false;
	static volatile boolean wifi = false;
	private static volatile int networkType = 0; // 0:unknown, 1:2g, 2:3g
	private static volatile int networkLevel = 0;

	private static volatile String networkTypeName = "UNKNOWN";
	private static volatile String extraInfo = "None";

	/**
	 * Indexed by column 0 of NETWORK_TYPE_TABLE.
	 */
	private static final String[] NETWORK_TYPE_NAMES = { "UNKNOWN", "2G", "3G", "3G" };

	/**
	 * The row index is the mobile subtype from NetworkInfo.getSubtype(); column 0 becomes
	 * networkType and column 1 becomes networkLevel. For example, subtype 3 gives type 2, name
	 * "3G" and level 2.
	 */
	private static final int[][] NETWORK_TYPE_TABLE = {
	/* None */{ 0, 0 },
	/* GPRS */{ 1, 2 },
	/* EDGE */{ 1, 1 },
	/* UMTS */{ 2, 2 },
	/* CDMA */{ 1, 3 },
	/* EVDO_0 */{ 2, 3 },
	/* EVDO_A */{ 2, 3 },
	/* RTT */{ 0, 0 },
	/* HSDPA */{ 2, 2 },
	/* HSUPA */{ 0, 0 },
	/* HSPA */{ 0, 0 },
	/* IDEN */{ 0, 0 },
	/* EVDO_B */{ 2, 3 },
	/* LTE */{ 2, 0 },
	/* EHRPD */{ 0, 0 },
	/* HSPAP */{ 0, 0 } };

	private static NetworkStateUtil INSTANCE = new NetworkStateUtil();

	private static boolean registered = false;

	public static void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			// registered is set only when registration succeeds, so unregister skips a receiver
			// that was never added.
			App.getInstance().getApplicationContext().registerReceiver(INSTANCE, filter);
			registered = true;
		} catch (Exception e) {
			Assertions.check(false, e);
		}
		// Refreshing here fills the fields right away instead of waiting for the first broadcast.
		refreshState(App.getInstance().getApplicationContext());
	}

	public static void refreshState(Context context) {
		// Only connected and wifi are reset. Type, level, name and extra info keep their earlier
		// values until a connected network overwrites them, so with nothing connected the name
		// from a previous refresh remains.
		connected = false;
		wifi = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return;
		}

		// Enumerate all connectivity info & find the working interface
		// (WiFi/3G).
		// Examine the connection state of this working interface.

		NetworkInfo[] ni;
		try {
			ni = cm.getAllNetworkInfo();
		} catch (Exception e) {
			ni = null;
			Assertions.check(false, e);
		}

		if (ni == null) {
			return;
		}

		int i = 0;
		// Disconnected entries are skipped. The first connected entry decides the result, and
		// every branch that handles it breaks out of the loop.
		for (i = 0; i < ni.length; i++) {
			if (ni[i].isConnected()) {
				connected = true;
				extraInfo = ni[i].getTypeName();
			} else {
				continue;
			}

			if (ni[i].getType() == ConnectivityManager.TYPE_WIFI) {
				wifi = true;
				networkTypeName = "WIFI";
				break;
			} else if (ni[i].getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = ni[i].getSubtype();

				// Subtypes at or beyond the 16 table rows fall through to the default below. That
				// default sets type 2 ("3G"), leaves networkLevel unchanged and keeps extraInfo as
				// the type name.
				if (subType < NETWORK_TYPE_TABLE.length) {
					extraInfo = ni[i].getExtraInfo();
					networkType = NETWORK_TYPE_TABLE[subType][0];
					networkLevel = NETWORK_TYPE_TABLE[subType][1];
					networkTypeName = NETWORK_TYPE_NAMES[networkType];
					break;
				}
				// unknown network subtype, treated as 3g
				networkType = 2;
				networkTypeName = NETWORK_TYPE_NAMES[networkType];
				break;
			} else {
				networkTypeName = "UNKNOWN";
				break;
			}
		}
	}

	public static void unregister() {
		// registered is cleared even if unregistering throws.
		if (registered) {
			try {
				App.getInstance().getApplicationContext().unregisterReceiver(INSTANCE);
			} catch (Exception e) {
				Assertions.check(false, e);
			}
			registered = false;
		}
	}

	public static boolean isConnected() {
		return connected;
	}

	public static boolean isWifiConnected() {
		return isConnected() && wifi;
	}

	public static String getNetworkTypeName() {
		return networkTypeName;
	}

	public static boolean isNetworkAvailable() {
		if (!connected || !wifi) {

		}

		return false;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The refresh is posted through TaskDispatcher at normal priority instead of running
		// inside onReceive.
		TaskDispatcher.post(TaskPriority.NORMAL, new NetworkChangeTask(this, context));
	}
}
