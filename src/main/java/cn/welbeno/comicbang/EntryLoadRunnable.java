/*
 * Runs on TaskDispatcher at IMMEDIATELY priority: it creates the ComicDatabase singleton, printing
 * any Error instead of stopping, then posts EntryMainTask.
 */
package cn.welbeno.comicbang;

import cn.welbeno.base.database.ComicDatabase;
import cn.welbeno.message.MessageManager;

class EntryLoadRunnable implements Runnable {

	final EntryActivity entry;

	@Override
	public void run() {
		try {
			ComicDatabase.getInstance();
		} catch (Error e) {
			e.printStackTrace();
		}
		MessageManager.getInstance().post(new EntryMainTask(this));
	}

	EntryLoadRunnable(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
