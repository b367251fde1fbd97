/*
 * Last step of the exit chain: kills the current process by its own pid, followed by
 * System.exit(0).
 */
package cn.welbeno.comicbang;

import android.os.Process;

import cn.welbeno.message.SimpleMessageRunnable;

class ProcessKillTask extends SimpleMessageRunnable {

	final ShutdownTask shutdownTask;

	@Override
	public void dispatch() {
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	ProcessKillTask(ShutdownTask shutdownTask) {
		this.shutdownTask = shutdownTask;
	}

}
