/*
 * A message runnable that, when dispatched, passes a download request's stored error code to its
 * listener's onFinished with a null reason, skipping the call once the app is exiting.
 */
package cn.welbeno.service;

import cn.welbeno.comicbang.App;
import cn.welbeno.message.SimpleMessageRunnable;

/**
 * 失败通知
 */
class FailureNotifier extends SimpleMessageRunnable {

	final DownloadTask owner;
	private final DownloadRequest task;
	private final ErrorType error;

	FailureNotifier(DownloadTask owner, DownloadRequest task, ErrorType error) {
		this.owner = owner;
		this.task = task;
		this.error = error;
	}

	@Override
	public void dispatch() {
		
		if (!App.isExiting()) {

			this.task.listener.onFinished(this.task.taskId, this.error, null);
		}
	}
}
