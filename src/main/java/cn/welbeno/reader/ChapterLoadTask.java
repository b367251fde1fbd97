package cn.welbeno.reader;

import android.text.TextUtils;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.net.HttpUtils;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

import java.util.Map;

/**
 * Loads one comic's chapter data and posts ChapterReadyTask on success. Failures go back to the
 * owner through loadInBackground.
 */
class ChapterLoadTask extends SimpleMessageRunnable {
    private final Comic item;
    private final boolean allowCache;
    final ComicLibRequest owner;

    ChapterLoadTask(ComicLibRequest owner, Comic comic, boolean enableCache) {
        super();
        this.owner = owner;
        this.item = comic;
        this.allowCache = enableCache;
    }

    @Override
    public void dispatch() {
        String url = this.owner.buildFillUrl(this.item);
        // Lower-casing the key makes URLs that differ only in case share one cache entry.
        String cacheKey = url.toLowerCase();
        String responseBody = this.owner.readCacheData(cacheKey);
        boolean isNetworkData = true;
        String loaded;

        // The network is used when there is no cached body, when it is out of date (isCacheExpired
        // returns true), or when caching is off. Otherwise the cached body is used as is.
        if (TextUtils.isEmpty(responseBody) || this.owner.isCacheExpired(cacheKey) || !this.allowCache) {
            loaded = HttpUtils.get(url);
        } else {
            isNetworkData = false;
            loaded = responseBody;
        }

        // A failed request falls back to the cached data when caching is allowed
        if (loaded == null) {
            // With no cached body, or with caching off, there is nothing to fall back to.
            if (TextUtils.isEmpty(responseBody) || !this.allowCache) {
                Logger.debug(ComicLibRequest.TAG, "request data error,url=" + url);
                this.owner.loadInBackground();
                return;
            }
            // The cached body is served as it is and keeps its lifetime.
            isNetworkData = false;
        } else {
            responseBody = loaded;
        }

        String resultStr;
        Map parsedMap = JsonUtils.parseMap(responseBody);

        if (parsedMap == null) {
            Logger.debug(ComicLibRequest.TAG, "return data not json,data = " + responseBody);
            this.owner.loadInBackground();
            return;
        } else {
            String state = (String) parsedMap.get("success");
            resultStr = (String) parsedMap.get("result");

            // A response without success "OK" or without a result is a failure too.
            if (state == null || !state.equals("OK") || resultStr == null) {
                this.owner.loadInBackground();
                return;
            }
        }

        Map result = JsonUtils.parseMap(resultStr);

        if (result == null) {
            this.owner.loadInBackground();
            return;
        }

        // Only network data is written back. Data served from the cache is never rewritten.
        if (isNetworkData) {
            this.owner.writeCache(cacheKey, responseBody, 24);
        }

        MessageManager.getInstance().post(new ChapterReadyTask(this, result, this.item));
    }
}
