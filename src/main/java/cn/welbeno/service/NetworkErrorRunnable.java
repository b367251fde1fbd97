/*
 * Follows the ConnectedRunnable pattern, but calls onNetworkError on the PageStateListener held in
 * currentMessage.
 */
package cn.welbeno.service;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class NetworkErrorRunnable extends MessageRunnable {
	final MainService service;

	NetworkErrorRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void dispatch() {
		((PageStateListener) currentMessage).onNetworkError();
	}
}
