/*
 * Message that, when dispatched, adds a download request to the end of the downloader queue for
 * its page type. It only enqueues and does not start anything.
 */
package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

import java.util.LinkedList;

class AddTaskRunnable extends SimpleMessageRunnable {
	final PicDownloader service;
	private final DownloadRequest task;

	AddTaskRunnable(PicDownloader service, DownloadRequest task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void dispatch() {
		LinkedList<DownloadRequest> queue = PicDownloader.queueFor(service, task.type);
		queue.add(task);
	}
}
