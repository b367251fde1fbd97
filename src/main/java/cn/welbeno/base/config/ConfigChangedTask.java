/*
 * Carries a changed setting's section and key. When dispatched, it passes them to onConfigChanged
 * on the inherited currentMessage, cast to MessageListener.
 */
package cn.welbeno.base.config;

import cn.welbeno.message.MessageListener;
import cn.welbeno.message.MessageRunnable;

/**
 * Tells each OBSERVER_CONF observer which setting changed.
 */
class ConfigChangedTask extends MessageRunnable {
	private final String section;
	private final String key;

	ConfigChangedTask(String section, String key) {
		this.section = section;
		this.key = key;
	}

	/**
	 * Runs once per observer the task is posted to.
	 */
	@Override
	public void dispatch() {
		((MessageListener) currentMessage).onConfigChanged(section, key);
	}
}
