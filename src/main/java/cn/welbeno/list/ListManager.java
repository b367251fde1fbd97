/*
 * Module contract for fetching a comic list by download type and adding or removing its comics.
 */
package cn.welbeno.list;

import cn.welbeno.base.model.Comic;
import cn.welbeno.module.ModuleLifecycle;

public interface ListManager extends ModuleLifecycle{
	public ComicList getList(DownloadListType listType);
	  
	  public Comic addComic(DownloadListType listType, Comic comic);
	  
	  public boolean removeComic(DownloadListType listType, int position);
}
