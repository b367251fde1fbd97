package cn.welbeno.service.storage;

import cn.welbeno.service.DownloadTask2;

/**
 * Maps a task to its storage file names and its cache state.
 */
public interface PageStorage {
	public String getDatPath(DownloadTask2 task);

	public String getBaseName(DownloadTask2 task);

	public boolean isCached(DownloadTask2 task);
}
