/*
 * A callback fired with the DownloadRequest whose task changed.
 */
package cn.welbeno.service;

public interface TaskListener {
	public void onTaskChanged(DownloadRequest task);
}
