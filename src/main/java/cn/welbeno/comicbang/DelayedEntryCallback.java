/*
 * When the launch countdown finishes, it posts an EntryContinueTask carrying itself, so the task
 * can reach the EntryActivity.
 */
package cn.welbeno.comicbang;

import cn.welbeno.base.utils.CountDownListener;
import cn.welbeno.message.MessageManager;

class DelayedEntryCallback implements CountDownListener {

	final EntryActivity entry;

	@Override
	public void onFinish() {
		MessageManager.getInstance().post(new EntryContinueTask(this));
	}

	DelayedEntryCallback(EntryActivity entryActivity) {
		entry = entryActivity;
	}
}
