package cn.welbeno.api;

import cn.welbeno.module.ModuleLifecycle;

/**
 * 漫画类API
 */
public interface ComicApi extends ModuleLifecycle {

}
