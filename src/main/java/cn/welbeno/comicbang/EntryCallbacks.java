/*
 * Observer the splash registers on OBSERVER_APP: loading counts the launch timer down, an error
 * closes the splash, and refresh is ignored.
 */
package cn.welbeno.comicbang;

import cn.welbeno.core.listener.callback.PageStateCallback;

class EntryCallbacks extends PageStateCallback {

	@Override
	public void onLoading() {
		entry.launchTimer.countDown();
	}

	@Override
	public void onError() {
		entry.finish();
	}

	@Override
	public void onRefresh() {
	}

	final EntryActivity entry;

	EntryCallbacks(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
