/*
 * Passes the owner's current comic, part and that part's progress to a listener's onComicProgress.
 */
package cn.welbeno.local;

import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

class PartProgressNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;

	PartProgressNotifyTask(LocalComicManagerImpl localMgr)
	{
		owner = localMgr;
	}

	/**
	 * Reads the owner's fields when dispatched, not when posted.
	 */
	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicProgress(owner.currentComic, owner.currentPart,
				owner.currentPart.progress);
	}
}
