/*
 * Loads comic data from the server and from local files and turns the JSON into Comic and PartItem
 * objects. Most responses share an envelope: the success field must be "OK", and the result field
 * is itself JSON text that is parsed a second time before fillComic or the list step reads it.
 * Network work is handed to TaskDispatcher tasks, and finished results are posted through
 * MessageManager rather than returned. Search pages use a cache keyed by the lowercased request
 * URL and fall back to the stored copy when the network fails.
 */
package cn.welbeno.reader;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.welbeno.base.cache.CacheManager;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.ApiUrls;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.model.ComicArea;
import cn.welbeno.base.model.ComicType;
import cn.welbeno.base.model.PartItem;
import cn.welbeno.base.model.PartType;
import cn.welbeno.base.model.SortType;
import cn.welbeno.base.net.HttpUtils;
import cn.welbeno.base.utils.FileUtils;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.base.utils.StoragePaths;
import cn.welbeno.base.utils.TaskDispatcher;
import cn.welbeno.base.utils.TaskPriority;
import cn.welbeno.message.MessageManager;
import cn.welbeno.module.ModuleRegistry;
import cn.welbeno.list.ComicList;
import cn.welbeno.list.DownloadListType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * DefaultLocale lint is silenced for the toLowerCase calls that turn URLs into cache keys.
 */
@SuppressLint({"DefaultLocale"})
public class ComicLibRequest {
    public static String TAG = "ComicLibRequest";
    private final String charset = "utf-8";
    // Comics returned by getComic; they are read through getCount, so entries are visible only
    // while count is above zero.
    ArrayList comics;
    // Gate for getCount: a value of zero or less reports no comics whatever the list holds, and a
    // positive value reports comics.size().
    int count;
    // Sent as m=1 or m=0 in each search URL.
    boolean filterEnabled;
    // Set by startLoading; while it is true, further startLoading calls return false without
    // posting a task.
    boolean loading;
    // Receives load results; release sets it to null.
    ChapterLoadListener listener;
    // Search keyword, URL-encoded into the k parameter.
    String keyword;
    // type, area and sortOrder are sent by ordinal; the ALL values of type and area drop their
    // parameter.
    ComicArea area;
    ComicType type;
    SortType sortOrder;

    // Sets only the listener; the search fields stay null and filtering stays on.
    public ComicLibRequest(ChapterLoadListener listener) {
        this.loading = false;
        this.comics = new ArrayList();
        this.count = 0;
        this.filterEnabled = true;
        this.listener = listener;
    }

    public ComicLibRequest(String keyword, ComicType type, ComicArea area, SortType sortOrder, boolean filter, ChapterLoadListener listener) {
        this.loading = false;
        this.comics = new ArrayList();
        this.count = 0;
        this.filterEnabled = true;
        this.keyword = keyword;
        this.area = area;
        this.type = type;
        this.sortOrder = sortOrder;
        this.filterEnabled = filter;
        this.listener = listener;
    }

    // Copies only the keys present in fields, so absent keys keep the comic's current values; numbers
    // that fail to parse become 0.
    void fillComic(Map fields, Comic comic, boolean hasRecent) {
        ArrayList sections;
        // Type and area ids pass through parseIntSafe, so a non-numeric id maps to fromIndex(0).
        String typeId = (String) fields.get("typeid");
        if (typeId != null) {
            comic.type = ComicType.fromIndex(parseIntSafe(typeId));
        }
        String areaId = (String) fields.get("areaid");
        if (areaId != null) {
            comic.area = ComicArea.fromIndex(parseIntSafe(areaId));
        }
        String intro = (String) fields.get("describe");
        if (intro != null) {
            comic.intro = intro;
        }
        String thumbnail = (String) fields.get("img");
        if (thumbnail != null) {
            comic.thumbnail = thumbnail;
        }
        String author = (String) fields.get("author");
        if (author != null) {
            comic.cartoonist = author;
        }
        String title = (String) fields.get("title");
        if (title != null) {
            comic.name = title;
        }
        String favorite = (String) fields.get("favorite");
        if (favorite != null) {
            comic.favoriteNum = parseIntSafe(favorite);
        }
        String updateTime = (String) fields.get("updatetime");
        if (updateTime != null) {
            comic.updateTime = updateTime;
        }
        String nextUpdateTime = (String) fields.get("nextupdatetime");
        if (nextUpdateTime != null) {
            comic.nextUpdateTime = nextUpdateTime;
        }
        String source = (String) fields.get("source");
        if (source != null) {
            comic.source = source;
        }
        String finished = (String) fields.get("finished");
        if (finished != null) {
            // Any count above zero marks the comic as ended: "1" gives true, while "0" or "yes"
            // gives false.
            comic.isEnd = parseIntSafe(finished) > 0;
        }
        String watchNum = (String) fields.get("watchnum");
        if (watchNum != null) {
            comic.watchNum = parseIntSafe(watchNum);
        }
        String ranking = (String) fields.get("ranking");
        if (ranking != null) {
            comic.ranking = parseIntSafe(ranking);
        }
        String id = (String) fields.get("id");
        if (id != null) {
            comic.comicId = id;
        }
        // Only parseComicList passes true, so recent-part and version data come from list entries
        // and never from detail responses.
        if (hasRecent) {
            String recentSection = (String) fields.get("recentsection");
            if (recentSection != null) {
                comic.recentPart = recentSection;
            }
            String version = (String) fields.get("ver");
            if (version != null) {
                comic.version = parseIntSafe(version);
            }
        }
        String sectionsJson = (String) fields.get("sections");
        // Sections are applied only when the text parses as a non-empty list. A missing, malformed
        // or empty list leaves the existing parts untouched, while a good one replaces them
        // because parseSections clears first.
        if (!(sectionsJson == null || (sections = JsonUtils.parseList(sectionsJson)) == null || sections.size() <= 0)) {
            if (comic.parts == null) {
                comic.parts = new ArrayList();
            }
            parseSections(sections, comic.parts);
        }
    }

    // Sends one request for all the comics, joining their ids with commas: ids 7, 9 and 12 give
    // checkUpdateUrl + "/r?k=7,9,12&ver=" + appVersion. The HTTP call runs on the calling thread,
    // and the raw response is posted in a RecentSectionUpdateTask. An empty list or a null
    // response returns false.
    public static boolean fetchRecentSections(ComicList comics) {
        if (!comics.isEmpty()) {
            StringBuilder url = new StringBuilder();
            url.append(ApiUrls.checkUpdateUrl).append("/r?k=").append(comics.getComic(0).comicId);
            for (int i = 1; i < comics.size(); i++) {
                url.append(',').append(comics.getComic(i).comicId);
            }
            String requestUrl = url.append("&ver=").append(ApiUrls.appVersion).toString();
            String response = HttpUtils.get(requestUrl);
            if (response == null) {
                Logger.error(TAG, "(GetRecentSectionName)return data data,url:" + requestUrl);
                return false;
            }
            MessageManager.getInstance().post(new RecentSectionUpdateTask(response, comics));
            return true;
        }
        return false;
    }

    // Requires {"success":"OK","result":"<json>"}. A missing field, another success value or an
    // unparsable result returns false and leaves the comic unchanged; the inner map goes to
    // fillComic with hasRecent false.
    private boolean parseComicResponse(String data, Comic comic) {
        boolean ok;
        Map response = JsonUtils.parseMap(data);
        if (response == null) {
            Logger.error(TAG, "return data not json,data = " + data);
            return false;
        }
        String success = (String) response.get("success");
        String resultText = (String) response.get("result");
        if (success == null || !success.equals("OK") || resultText == null) {
            ok = false;
        } else {
            Map result = JsonUtils.parseMap(resultText);
            if (result == null) {
                ok = false;
            } else {
                fillComic(result, comic, false);
                ok = true;
            }
        }
        return ok;
    }

    // Serves one search page: cache, then network, then the envelope check, then a PartsAppendTask
    // with the result's list text. Returns whether that task was posted.
    boolean loadList(int page) {
        boolean ok;
        String url = buildListUrl(page);
        // Lowercasing makes the key independent of the URL's letter case; readFillCache builds its
        // key the same way.
        String cacheKey = url.toLowerCase();
        String cached = readCacheData(cacheKey);
        String content = cached;
        boolean fromNetwork = false;
        // The network is used when nothing is cached or when the cached copy is out of date.
        if (TextUtils.isEmpty(cached) || isCacheExpired(cacheKey)) {
            fromNetwork = true;
            content = HttpUtils.get(url);
        }
        // content can be null here only after a network attempt, since a non-empty cached copy
        // that has not expired is used as is.
        if (content == null) {
            // With no cached copy to fall back on, the page fails without posting anything.
            if (TextUtils.isEmpty(cached)) {
                Logger.error(TAG, "request data error,url=" + url);
                return false;
            }
            // Fall back to the cached copy when the request fails; it keeps its lifetime.
            content = cached;
            fromNetwork = false;
        }
        Map response = JsonUtils.parseMap(content);
        // Each parse failure returns false and posts nothing.
        if (response == null) {
            Logger.error(TAG, "return data not json,data = " + content);
            ok = false;
        } else {
            String success = (String) response.get("success");
            String resultText = (String) response.get("result");
            if (success != null && success.equals("OK") && resultText != null) {
                Map result = JsonUtils.parseMap(resultText);
                if (result == null) {
                    ok = false;
                } else {
                    // Only network content that passed both parse steps is cached.
                    if (fromNetwork) {
                        writeCache(cacheKey, content, 24);
                    }
                    String list = (String) result.get("list");
                    // list is null when the result has no list key, and it is passed on as is.
                    MessageManager.getInstance().post(new PartsAppendTask(this, list));
                    ok = true;
                }
            } else {
                Logger.error(TAG, "data is error,data" + content);
                ok = false;
            }
        }
        return ok;
    }

    // Detail URL for a comic; here it serves, lowercased, only as the cache key in readFillCache.
    String buildFillUrl(Comic comic) {
        return ApiUrls.contentUrl + "fill?id=" + comic.comicId + "&ver=" + ApiUrls.appVersion + "&s=1";
    }

    // Returns null when the text is not a JSON list. Items that do not parse as objects are
    // skipped, so three items with one bad gives two comics, each filled with hasRecent true.
    ArrayList parseComicList(String arrayJsonStr) {
        Map fields;
        ArrayList items = JsonUtils.parseList(arrayJsonStr);
        ArrayList parsed = new ArrayList();
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            String jsonStr = (String) items.get(i);
            if ((fields = JsonUtils.parseMap(jsonStr)) != null) {
                Comic comic = new Comic();
                fillComic(fields, comic, true);
                parsed.add(comic);
            }
        }
        return parsed;
    }

    // Any failure, including a null string or text such as "12a", yields 0 rather than an
    // exception.
    private int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // Posts a ChapterRefreshTask for the restore download list at IMMEDIATELY priority.
    public static void loadRestoreList() {
        // getListManager asserts the main thread, so this must be called there.
        TaskDispatcher.post(TaskPriority.IMMEDIATELY, new ChapterRefreshTask(ModuleRegistry.getListManager().getList(DownloadListType.LIST_RESTORE)));
    }

    // Posts a ChapterFailTask carrying this request to MessageManager instead of running anything
    // here.
    final void loadInBackground() {
        MessageManager.getInstance().post(new ChapterFailTask(this));
    }

    // Reads the stored value for the comic's detail URL without any network call, keyed in
    // lowercase as in loadList.
    public String readFillCache(Comic comic) {
        return readCache(buildFillUrl(comic).toLowerCase());
    }

    // The bound comes from getCount, so every index returns null while count is zero or less.
    public Comic getComic(int i) {
        if (i >= getCount()) {
            return null;
        }
        return (Comic) this.comics.get(i);
    }

    // Queues a ChapterLoadTask at IMMEDIATELY priority and passes reload through to it.
    public void loadDetail(Comic comic, boolean reload) {
        TaskDispatcher.post(TaskPriority.IMMEDIATELY, new ChapterLoadTask(this, comic, reload));
    }

    // Clears parts and rebuilds it, with pos set to each section's index. Parsing stops at the
    // first section that is not a JSON object and keeps the parts already added: three sections
    // whose second is malformed give one part.
    void parseSections(ArrayList sections, ArrayList parts) {
        parts.clear();
        for (int i = 0; i < sections.size(); i++) {
            PartItem part = new PartItem();
            Map section = JsonUtils.parseMap((String) sections.get(i));
            if (section == null) {
                return;
            }
            part.pos = i;
            String id = (String) section.get("id");
            if (id != null) {
                part.partId = id;
            }
            String typeId = (String) section.get("type");
            if (typeId != null) {
                part.type = PartType.fromIndex(parseIntSafe(typeId));
            }
            String picNum = (String) section.get("picnum");
            if (picNum != null) {
                part.pageSum = parseIntSafe(picNum);
            }
            String title = (String) section.get("title");
            if (title != null) {
                part.name = title;
            }
            parts.add(part);
        }
    }

    // Only drops the listener reference; the comics and the cache stay.
    public void release() {
        this.listener = null;
    }

    // Reads only restore comics; the file named by partInfo must hold the same envelope as a
    // server detail response. Returns false for a non-restore comic, an unreadable file or a
    // failed envelope.
    public boolean loadLocalComic(Comic comic) {
        if (!comic.isRestore) {
            return false;
        }
        String content = FileUtils.readText(comic.partInfo);
        if (content == null) {
            Logger.error(TAG, "local comic part file error");
            return false;
        }
        return parseComicResponse(content, comic);
    }

    // The flag is set before the ChapterRetryTask is posted, so a second call made meanwhile
    // returns false.
    public boolean startLoading() {
        if (this.loading) {
            return false;
        }
        this.loading = true;
        TaskDispatcher.post(TaskPriority.IMMEDIATELY, new ChapterRetryTask(this));
        return true;
    }

    // Empties both the library category and the small-picture category.
    public static void clearCache() {
        CacheManager.getInstance().clearCategory("COMICLIB_CACHE");
        CacheManager.getInstance().clearCategory("SMALLPIC_CACHE");
    }

    // When extra names an existing file, copies it to <comicId>.cov in storage directory 15,
    // reusing a copy already there, and points thumbnail at that copy. A null comic, or one
    // without such a file, is left as is.
    public static void cacheCover(Comic comic) {
        if (comic != null && !TextUtils.isEmpty(comic.extra) && FileUtils.exists(comic.extra)) {
            String cachePath = StoragePaths.getDirectory(15) + comic.comicId + ".cov";
            if (!FileUtils.exists(cachePath)) {
                FileUtils.copyFile(comic.extra, cachePath);
            }
            comic.thumbnail = cachePath;
        }
    }

    public int getCount() {
        if (this.count <= 0) {
            return 0;
        }
        return this.comics.size();
    }

    // Builds the search URL. For example, keyword "one piece", type and area ALL, sort ordinal 0,
    // page 2 and filtering on give searchUrl + "s?k=one+piece&s=0&pn=2&pc=30&m=1&ver=" +
    // appVersion. t and a appear only for non-ALL values, and pc is fixed at 30.
    private String buildListUrl(int p) {
        StringBuilder url = new StringBuilder();
        url.append(ApiUrls.searchUrl).append("s?k=");
        try {
            url.append(URLEncoder.encode(this.keyword, this.charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (this.type != ComicType.COMIC_TYPE_ALL) {
            url.append("&t=").append(this.type.ordinal());
        }
        if (this.area != ComicArea.COMIC_AREA_ALL) {
            url.append("&a=").append(this.area.ordinal());
        }
        return url.append("&s=").append(this.sortOrder.ordinal()).append("&pn=").append(p).append("&pc=").append(30).append("&m=").append(this.filterEnabled ? "1" : "0").append("&ver=").append(ApiUrls.appVersion).toString();
    }

    /**
     * True when the entry must be fetched again: nothing is stored or its lifetime is over.
     */
    boolean isCacheExpired(String u) {
        return CacheManager.getInstance().hasEntry("COMICLIB_CACHE", u);
    }

    String readCacheData(String u) {
        return CacheManager.getInstance().getText("COMICLIB_CACHE", u);
    }

    // Stores content in the library category, passing the fixed value 3600 and then the caller's
    // expire; loadList passes 24.
    void writeCache(String u, String content, int expire) {
        CacheManager.getInstance().putText("COMICLIB_CACHE", 3600, expire, u, content);
    }

    private String readCache(String u) {
        return CacheManager.getInstance().getValue("COMICLIB_CACHE", u);
    }
}
