package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

/**
 * The runnable to close the data service.
 */
class ReleaseRunnable extends SimpleMessageRunnable {
	@Override
	public void dispatch() {
		// Reads MainService.dataThread at dispatch time, not when this runnable is built.
		PicDownloader.release(MainService.dataThread);
	}
}
