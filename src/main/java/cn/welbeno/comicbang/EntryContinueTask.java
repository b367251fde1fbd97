package cn.welbeno.comicbang;

import cn.welbeno.message.SimpleMessageRunnable;

/**
 * Posted by DelayedEntryCallback. It leaves the splash screen for MainActivity.
 */
class EntryContinueTask extends SimpleMessageRunnable {

	final DelayedEntryCallback callback;

	@Override
	public void dispatch() {
		callback.entry.enterMain();
	}

	EntryContinueTask(DelayedEntryCallback delayedEntryCallback) {
		callback = delayedEntryCallback;
	}
}
