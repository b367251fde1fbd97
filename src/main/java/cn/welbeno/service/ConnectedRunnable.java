/*
 * Casts currentMessage to PageStateListener and calls onLoading, so the object it holds must
 * implement PageStateListener or the cast throws.
 */
package cn.welbeno.service;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class ConnectedRunnable extends MessageRunnable {
	final MainServiceConnection connection;

	ConnectedRunnable(MainServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void dispatch() {
		((PageStateListener) currentMessage).onLoading();
	}
}
