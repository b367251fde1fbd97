package cn.welbeno.local;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Reports a part changing state, with the owner's comic and part as they were when posted: by
 * dispatch the owner may have moved on to the next part.
 */
class ComicFinishNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;
	private final boolean notifyFinished;
	private final Comic comic;
	private final ComicPart part;

	ComicFinishNotifyTask(LocalComicManagerImpl localMgr, boolean finished)
	{
		owner = localMgr;
		notifyFinished = finished;
		comic = localMgr.currentComic;
		part = localMgr.currentPart;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicFinished(comic, part, notifyFinished);
	}
}
