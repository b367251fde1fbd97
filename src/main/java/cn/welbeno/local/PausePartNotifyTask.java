package cn.welbeno.local;

import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Posted by pausePart; calls onComicPaused with the owner's comic and part.
 */
class PausePartNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;

	PausePartNotifyTask(LocalComicManagerImpl localMgr)
	{
		owner = localMgr;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicPaused(owner.currentComic, owner.currentPart);
	}
}
