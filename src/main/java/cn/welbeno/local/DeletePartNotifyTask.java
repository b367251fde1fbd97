package cn.welbeno.local;

import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Posted by deletePart; calls onComicRemoved with the owner's current comic and part.
 */
class DeletePartNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;

	DeletePartNotifyTask(LocalComicManagerImpl localMgr)
	{
		owner = localMgr;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicRemoved(owner.currentComic, owner.currentPart);
	}
}
