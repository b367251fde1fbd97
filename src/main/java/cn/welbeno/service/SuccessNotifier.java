package cn.welbeno.service;

import cn.welbeno.comicbang.App;
import cn.welbeno.message.SimpleMessageRunnable;

/**
 * 成功通知
 */
class SuccessNotifier extends SimpleMessageRunnable {

	final DownloadTask owner;
	private final DownloadRequest task;

	SuccessNotifier(DownloadTask owner, DownloadRequest task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void dispatch() {

		// The listener is called only while App.isExiting() is false; otherwise the result is
		// dropped.
		if (!App.isExiting()) {

			this.task.listener.onFinished(this.task.taskId, ErrorType.SUCCESS, task.name);
		}
	}
}
