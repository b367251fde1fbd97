/*
 * Posted by EntryLoadRunnable after the database step. It continues startup on the message queue
 * and adds launch-timer counts.
 */
package cn.welbeno.comicbang;

import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.message.SimpleMessageRunnable;
import cn.welbeno.reader.ReadProgressCache;
import cn.welbeno.service.MainService;

class EntryMainTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		if (!MainService.isConnected()) {
			MainService.connect();
		} else {
			// An already connected MainService adds this extra count on top of the one at the end.
			runner.entry.launchTimer.countDown();
		}

		ModuleRegistry.getListManager();
		ModuleRegistry.getLocalComicManager();

		ReadProgressCache.getInstance().load();
		
		EntryActivity.createShortcut(runner.entry);
		runner.entry.launchTimer.countDown();
	}

	final EntryLoadRunnable runner;

	EntryMainTask(EntryLoadRunnable entryLoadRunnable) {
		runner = entryLoadRunnable;
	}
}
