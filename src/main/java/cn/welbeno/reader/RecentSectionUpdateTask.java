/*
 * Applies a recent-section response to a comic list. After checking that success is "OK" and
 * parsing result as a map keyed by comicId, it compares each comic that has a two-element [part,
 * version] entry with its stored recentPart and version. A changed comic is flagged needUpdate,
 * updated and marked modified on the list, and if any comic changed, a preference flag records
 * that new parts exist. Malformed responses or entries are skipped silently.
 */
package cn.welbeno.reader;

import cn.welbeno.base.config.PrefsHelper;
import cn.welbeno.base.log.Logger;
import cn.welbeno.base.model.Comic;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.base.utils.StringUtils;
import cn.welbeno.message.SimpleMessageRunnable;
import cn.welbeno.list.ComicList;

import java.util.ArrayList;
import java.util.Map;

class RecentSectionUpdateTask extends SimpleMessageRunnable {
    private final String json;
    private final ComicList target;

    RecentSectionUpdateTask(String json, ComicList comicList) {
        super();
        this.json = json;
        this.target = comicList;
    }

    @Override
    public void dispatch() {
        Map parsedResult = JsonUtils.parseMap(this.json);

        if (parsedResult == null) {
            Logger.debug(ComicLibRequest.TAG, "(GetRecentSectionName)return data not json,data = " + this.json);
            return;
        }

        String status = (String) parsedResult.get("success");
        String resultData = (String) parsedResult.get("result");

        if (status == null || !status.equals("OK") || resultData == null) {
            return;
        }

        Map chapterMap = JsonUtils.parseMap(resultData);
        if (chapterMap == null) {
            return;
        }

        boolean hasUpdate = false;

        for (int i = 0; i < this.target.size(); i++) {
            Comic currentComic = this.target.getComic(i);
            // Comics missing from the map are left unchanged.
            String updateInfo = (String) chapterMap.get(currentComic.comicId);

            if (updateInfo == null) {
                continue;
            }

            ArrayList infoDetails = JsonUtils.parseList(updateInfo);
            if (infoDetails == null || infoDetails.size() != 2) {
                continue;
            }

            // A non-numeric version becomes 0.
            int newVersion = StringUtils.parseIntOrDefault((String) infoDetails.get(1), 0);

            // A comic counts as unchanged when the version matches and it either has no stored
            // part or the same part. With stored part "12" and version 3, ["12","3"] is skipped,
            // while ["13","3"] or ["12","4"] marks an update. A comic with no stored part is
            // updated only when its version differs.
            if ((currentComic.recentPart == null || currentComic.recentPart.equals(infoDetails.get(0)))
                    && currentComic.version == newVersion) {
                continue;
            }

            currentComic.needUpdate = true;
            currentComic.recentPart = (String) infoDetails.get(0);
            currentComic.version = newVersion;
            this.target.markModified(currentComic);
            hasUpdate = true;
        }

        if (hasUpdate) {
            // Set only when at least one comic changed; an earlier true value is never cleared
            // here.
            PrefsHelper.putBoolean("appconfig", "comic_has_new_part", true, true);
        }
    }
}
