/*
 * Broadcast by enterMain; each dispatch casts the inherited currentMessage to PageStateListener
 * and calls its onEmpty.
 */
package cn.welbeno.comicbang;

import cn.welbeno.listener.PageStateListener;
import cn.welbeno.message.MessageRunnable;

class EntryDestroyTask extends MessageRunnable {

	@Override
	public void dispatch() {
		((PageStateListener) currentMessage).onEmpty();
	}

	final EntryActivity entry;

	EntryDestroyTask(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
