/*
 * Runs after a connectivity broadcast: it records the previous connected and wifi flags, refreshes
 * NetworkStateUtil, and posts a NetworkChangeNotifier to OBSERVER_APP observers only when either
 * flag changed.
 */
package cn.welbeno.base.utils;

import android.content.Context;

import cn.welbeno.message.MessageManager;
import cn.welbeno.message.EventType;

class NetworkChangeTask implements Runnable {

	final NetworkStateUtil networkState;

	private final Context context;

	NetworkChangeTask(NetworkStateUtil networkState, Context context) {
		this.networkState = networkState;
		this.context = context;
	}

	@Override
	public void run() {
		// The snapshot must come before refreshState, which overwrites these statics.
		boolean oldConnected = NetworkStateUtil.connected;
		boolean oldWifi = NetworkStateUtil.wifi;

		NetworkStateUtil.refreshState(context);

		// E.g. moving from wifi to mobile keeps connected true but turns wifi false, so a
		// notification is posted; a broadcast that changes neither flag posts nothing.
		if ((oldConnected != NetworkStateUtil.connected) || (oldWifi != NetworkStateUtil.wifi)) {
			MessageManager.getInstance().post(EventType.OBSERVER_APP, new NetworkChangeNotifier(this));
		}
	}
}
