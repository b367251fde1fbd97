/*
 * On each tick of the manager's timer, saves the part lists of every comic in the download list.
 */
package cn.welbeno.local;

import cn.welbeno.base.utils.UiTimer;
import cn.welbeno.base.utils.TimerListener;

class RefreshTimerListener implements TimerListener
{
	final LocalComicManagerImpl owner;

	RefreshTimerListener(LocalComicManagerImpl localMgr)
	{
		owner = localMgr;
	}

	@Override
	public void onTimer(UiTimer hider)
	{
		owner.refreshDownloads();
	}
}
