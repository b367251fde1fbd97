/*
 * Posted at the end of enterMain, so the splash finishes only after MainActivity has been started.
 */
package cn.welbeno.comicbang;

import cn.welbeno.message.SimpleMessageRunnable;

class EntryFinishTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		entry.finish();
	}

	final EntryActivity entry;

	EntryFinishTask(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
