/*
 * Broadcast by App.exit; calls onError on the PageStateListener in currentMessage and reports any
 * Throwable through Assertions instead of rethrowing it.
 */
package cn.welbeno.comicbang;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class ExitNotifyTask extends MessageRunnable {

	@Override
	public void dispatch() {
		try {
			((PageStateListener) currentMessage).onError();
		} catch (Throwable t) {
			Assertions.report(false, t);
		}
	}

}
