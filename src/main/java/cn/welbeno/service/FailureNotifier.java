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

	FailureNotifier(DownloadTask task, DownloadRequest param, ErrorType failedOrQuit) {
		owner = task;
		this.task = param;
		error = failedOrQuit;
	}

	@Override
	public void dispatch() {
		
		// Same gate as SuccessNotifier. On failure the reason is always null.
		if (!App.isExiting()) {

			this.task.listener.onFinished(this.task.taskId, this.error, null);
		}
	}
}
