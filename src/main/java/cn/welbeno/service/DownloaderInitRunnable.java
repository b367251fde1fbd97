package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

/**
 * Sets the downloader up on the data thread it was posted to.
 */
class DownloaderInitRunnable extends SimpleMessageRunnable {
	@Override
	public void dispatch() {
		// Reads MainService.dataThread at dispatch time, not when this runnable is built.
		PicDownloader.init(MainService.dataThread);
	}
}
