/*
 * Storage that names a request's data file as its name plus ".dat" and counts the request as
 * cached when task.path exists.
 */
package cn.welbeno.service.storage;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.service.DownloadRequest;

public class DatPageStorage implements PageStorage {

	public static String appendDatSuffix(String basename) {
		// Example: "page1" becomes "page1.dat".
		return basename + "." + "dat";
	}

	@Override
	public String getDatPath(DownloadRequest task) {
		// Only name is used here, so path never changes this result.
		return appendDatSuffix(task.name);
	}

	@Override
	public String getBaseName(DownloadRequest task) {
		Assertions.assertTrue(task.name != null);
		return task.name;
	}

	@Override
	public boolean isCached(DownloadRequest task) {
		// Cached once the task's file is in place.
		return FileUtils.exists(task.path);
	}

}
