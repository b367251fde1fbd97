/*
 * Posted from the splash's onCreate; when dispatched it runs startApp on the held EntryActivity.
 */
package cn.welbeno.comicbang;

import cn.welbeno.message.SimpleMessageRunnable;

class EntryInitTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		entry.startApp();
	}

	final EntryActivity entry;

	EntryInitTask(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
