package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

import java.util.LinkedList;

class AddTaskRunnable extends SimpleMessageRunnable {
	final PicDownloader service;
	private final DownloadTask2 task;

	AddTaskRunnable(PicDownloader service, DownloadTask2 task) {
		this.service = service;
		this.task = task;
	}

	@Override
	public void dispatch() {
		// Appended at the tail, so tasks of one type run in the order they were added.
		LinkedList<DownloadTask2> queue = PicDownloader.queueFor(service, task.type);
		queue.add(task);
	}
}
