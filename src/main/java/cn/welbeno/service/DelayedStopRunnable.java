/*
 * When dispatched, calls PicDownloader.scheduleStop with a delay value of 1000, the same value
 * RemoveTaskRunnable passes.
 */
package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

class DelayedStopRunnable extends SimpleMessageRunnable {
	final PicDownloader service;

	DelayedStopRunnable(PicDownloader service) {
		this.service = service;
	}

	@Override
	public void dispatch() {
		PicDownloader.scheduleStop(service, 1000);
	}
}
