/*
 * Describes how a download request maps to file names and whether its data is already on disk.
 * StorageFactory hands out DatPageStorage as the implementation.
 */
package cn.welbeno.service.storage;

import cn.welbeno.service.DownloadRequest;

public interface PageStorage {
	public String getDatPath(DownloadRequest task);

	public String getBaseName(DownloadRequest task);

	public boolean isCached(DownloadRequest task);
}
