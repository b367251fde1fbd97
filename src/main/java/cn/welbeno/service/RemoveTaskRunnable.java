/*
 * Removes the first request with the given id from the downloader's queues, searching them in
 * order and skipping null ones. If that request had started, the scheduler is cancelled and a stop
 * is scheduled. If no request matches, nothing changes.
 */
package cn.welbeno.service;

import cn.welbeno.message.SimpleMessageRunnable;

import java.util.LinkedList;

class RemoveTaskRunnable extends SimpleMessageRunnable {
	private final int taskId;

	RemoveTaskRunnable(int id) {
		taskId = id;
	}

	@Override
	public void dispatch() {
		for (LinkedList<DownloadRequest> queue : PicDownloader.instance.queues) {
			if (queue == null) {
				continue;
			}
			for (DownloadRequest task : queue) {
				if (task.taskId == taskId) {
					// this task is being downloaded
					if (task.started) {
						PicDownloader.instance.scheduler.cancel();
						PicDownloader.scheduleStop(PicDownloader.instance, 1000);
					}
					queue.remove(task);
					// Returning right after the remove keeps the for-each loop from moving on over
					// the changed list, which would throw ConcurrentModificationException.
					return;
				}
			}
		}
	}
}
