/*
 * Posted with a 2000 delay from the splash's onCreate; adds one count to the launch timer.
 */
package cn.welbeno.comicbang;

import cn.welbeno.message.SimpleMessageRunnable;

class EntryTimeoutTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		entry.launchTimer.countDown();
	}

	final EntryActivity entry;

	EntryTimeoutTask(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
