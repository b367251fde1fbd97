/*
 * Second step of the exit chain: shuts down MessageManager, releases all modules while reporting
 * any Throwable instead of stopping, then schedules ProcessKillTask with a 500 delay.
 */
package cn.welbeno.comicbang;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

class ShutdownTask extends SimpleMessageRunnable {

	final ExitTask exitTask;

	@Override
	public void dispatch() {
		MessageManager.getInstance().shutdown();
		try {
			// 模块销毁
			ModuleRegistry.releaseAll();
		} catch (Throwable t) {
			Assertions.report(false, t);
		}
		MessageManager.getInstance().postDelayed(500, new ProcessKillTask(this));
	}

	ShutdownTask(ExitTask exitTask) {
		this.exitTask = exitTask;
	}

}
