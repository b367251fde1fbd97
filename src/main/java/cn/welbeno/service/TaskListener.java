package cn.welbeno.service;

public interface TaskListener {
	/**
	 * Receives the whole DownloadTask2, not only its id.
	 */
	public void onTaskChanged(DownloadTask2 task);
}
