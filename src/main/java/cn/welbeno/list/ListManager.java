package cn.welbeno.list;

import cn.welbeno.base.model.Comic;
import cn.welbeno.module.ModuleLifecycle;

/**
 * Looks up comic lists by download list type and adds or removes comics in them.
 */
public abstract interface ListManager extends ModuleLifecycle{
	public abstract ComicList getList(DownloadListType listType);
	  
	  public abstract Comic addComic(DownloadListType listType, Comic comic);
	  
	  public abstract boolean removeComic(DownloadListType listType, int position);
}
