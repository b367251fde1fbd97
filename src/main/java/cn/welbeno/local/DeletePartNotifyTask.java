package cn.welbeno.local;

import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicPart;
import cn.welbeno.listener.ComicEventListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Posted by deletePart; calls onComicRemoved with the comic and the part that was deleted.
 */
class DeletePartNotifyTask extends MessageRunnable
{
	final LocalComicManagerImpl owner;
	private final Comic comic;
	private final ComicPart part;

	DeletePartNotifyTask(LocalComicManagerImpl localMgr, Comic comic, ComicPart part)
	{
		owner = localMgr;
		this.comic = comic;
		this.part = part;
	}

	@Override
	public void dispatch()
	{
		((ComicEventListener) this.currentMessage).onComicRemoved(comic, part);
	}
}
