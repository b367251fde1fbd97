package cn.welbeno.comicbang;

import cn.welbeno.message.SimpleMessageRunnable;

/**
 * Posted by DelayedEntryCallback. It leaves the splash screen for MainActivity, unless the splash
 * has already been closed.
 */
class EntryContinueTask extends SimpleMessageRunnable {

	final DelayedEntryCallback callback;

	@Override
	public void dispatch() {
		if (!callback.entry.isFinishing()) {
			callback.entry.enterMain();
		}
	}

	EntryContinueTask(DelayedEntryCallback delayedEntryCallback) {
		callback = delayedEntryCallback;
	}
}
