/*
 * Dispatching it replaces the static PicDownloader.instance with a newly built PicDownloader.
 */
package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

/**
 * 调度初始化 Runnable类
 */
class SchedulerInitTask extends SimpleMessageRunnable {

	/** {@inheritDoc} */
	@Override
	public void dispatch() {
		PicDownloader.instance = new PicDownloader();
	}

}
