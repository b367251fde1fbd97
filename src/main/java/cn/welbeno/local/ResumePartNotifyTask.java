package cn.welbeno.local;

import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Posted by resumePart; calls onComicResumed with the owner's current comic and part.
 */
class ResumePartNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;

	ResumePartNotifyTask(LocalComicManagerImpl localMgr)
	{
		owner = localMgr;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicResumed(owner.currentComic, owner.currentPart);
	}
}
