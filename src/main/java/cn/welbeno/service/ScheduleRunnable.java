/*
 * Picks the next download by scanning queues from the highest index down; the first non-empty
 * queue wins and only its head is checked. An unstarted head replaces whatever the scheduler is
 * running. A started head means nothing happens, even if lower queues hold requests.
 */
package cn.welbeno.service;

import cn.welbeno.base.log.Logger;
import cn.welbeno.message.SimpleMessageRunnable;

import java.util.LinkedList;

class ScheduleRunnable extends SimpleMessageRunnable {
	final PicDownloader service;

	ScheduleRunnable(PicDownloader service) {
		this.service = service;
	}

	@Override
	public void dispatch() {
		Logger.debug(service.tag, "do schedule");
		int pos = service.queues.size() - 1;
		while (pos >= 0) {
			LinkedList<DownloadRequest> queue = service.queues.get(pos);
			if (queue == null || queue.size() <= 0) {
				pos--;
				continue;
			}
			DownloadRequest t = queue.getFirst();
			if (!t.started) {
				service.scheduler.cancel();
				service.scheduler.start(t);
			}
			return;
		}
		Logger.debug(service.tag, "no more task");
	}
}
