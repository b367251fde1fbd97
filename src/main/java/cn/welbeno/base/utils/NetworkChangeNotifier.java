/*
 * Message runnable that hands the current connected and wifi flags to a page-state listener.
 */
package cn.welbeno.base.utils;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class NetworkChangeNotifier extends MessageRunnable { final NetworkChangeTask task;

	NetworkChangeNotifier(NetworkChangeTask task) {
		this.task = task;
	}

	@Override
	public void dispatch() {
		// The message target must be a PageStateListener. The flags are read when dispatch runs,
		// not when the notifier was posted.
		PageStateListener listener = (PageStateListener) currentMessage;

		listener.onLoadFinished(NetworkStateUtil.connected, NetworkStateUtil.wifi);
	}
}
