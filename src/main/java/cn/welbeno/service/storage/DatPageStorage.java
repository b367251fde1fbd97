package cn.welbeno.service.storage;

import cn.welbeno.base.utils.Assertions;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.service.DownloadTask2;

public class DatPageStorage implements PageStorage {

	/**
	 * Example: "p1" gives "p1.dat"; a null name gives "null.dat".
	 */
	public static String appendDatSuffix(String basename) {
		return basename + "." + "dat";
	}

	@Override
	public String getDatPath(DownloadTask2 task) {
		return appendDatSuffix(task.name);
	}

	@Override
	public String getBaseName(DownloadTask2 task) {
		Assertions.assertTrue(task.name != null);
		return task.name;
	}

	@Override
	public boolean isCached(DownloadTask2 task) {
		// Cached once the task's file is in place.
		return FileUtils.exists(task.path);
	}

}
