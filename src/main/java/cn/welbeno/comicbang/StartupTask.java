package cn.welbeno.comicbang;

import cn.welbeno.base.utils.AppInfo;
import cn.welbeno.message.BackgroundExecutor;
import cn.welbeno.message.SimpleMessageRunnable;

class StartupTask extends SimpleMessageRunnable {

	@Override
	public void dispatch() {
		// Marks the app ready and clears the wake lock flag, then schedules ShutdownTask.
		App.ready = true;
		AppInfo.setWakeLockHeld(false);

		BackgroundExecutor.getInstance().post(new ShutdownTask(this));
	}

}
