/*
 * Mutable record of one download. type picks its queue, taskId is what RemoveTaskRunnable matches,
 * started marks an active fetch, and name and path feed DatPageStorage.
 */
package cn.welbeno.service;

import android.os.Handler;

import cn.welbeno.service.storage.PageStorage;

public final class DownloadRequest {
	public ProgressListener listener;
	public PageType type;
	public PageStorage storage;

	public int taskId;
	public String name;
	public String path;

	public String url;

	public Handler handler;

	public boolean started;

	public boolean paused;
}
