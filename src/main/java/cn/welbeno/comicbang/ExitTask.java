package cn.welbeno.comicbang;

import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

class ExitTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		// Marks the app as exiting and releases the wake lock, then schedules ShutdownTask.
		App.exiting = true;
		AppInfo.setWakeLockHeld(false);

		MessageManager.getInstance().post(new ShutdownTask(this));
	}

}
