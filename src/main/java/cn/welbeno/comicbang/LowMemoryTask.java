/*
 * Broadcast by App.onLowMemory; each dispatch casts currentMessage to PageStateListener and calls
 * its onNetworkError.
 */
package cn.welbeno.comicbang;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class LowMemoryTask extends MessageRunnable {

	final App app;

	@Override
	public void dispatch() {
		((PageStateListener) currentMessage).onNetworkError();
	}

	LowMemoryTask(App app) {
		this.app = app;
	}
}
