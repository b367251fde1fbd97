package cn.welbeno.local;

import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Reports a part changing state, reading the owner's comic and part when dispatched, not when
 * posted.
 */
class ComicFinishNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;
	private final boolean notifyFinished;

	ComicFinishNotifyTask(LocalComicManagerImpl localMgr, boolean finished)
	{
		owner = localMgr;
		notifyFinished = finished;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicToggled(owner.currentComic, owner.currentPart,
				notifyFinished);
	}
}
