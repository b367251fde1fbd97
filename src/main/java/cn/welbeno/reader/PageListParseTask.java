/*
 * Turns the JSON strings fetched by PageListRequestTask into PageRef entries in the loader's
 * shared pages list, then reports success to pageListener.
 */
package cn.welbeno.reader;

import cn.welbeno.base.model.PageRef;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.message.SimpleMessageRunnable;

import java.util.ArrayList;
import java.util.Map;

class PageListParseTask extends SimpleMessageRunnable {
    private final ArrayList list;
    final PageListRequestTask task;

    PageListParseTask(PageListRequestTask task, ArrayList list) {
        super();
        this.task = task;
        this.list = list;
    }

    @Override
    public void dispatch() {
        // Without a page listener the old list is kept and nothing is parsed.
        if (this.task.owner.pageListener == null) {
            return;
        }

        this.task.owner.pages.clear();

        for (int i = 0; i < this.list.size(); i++) {
            Map pageMap = JsonUtils.parseMap((String) this.list.get(i));

            // Parsing stops at the first entry that is not a JSON object; the pages before it are
            // kept and success is still reported.
            if (pageMap == null) {
                break;
            }

            PageRef pageRef = new PageRef();
            String id = (String) pageMap.get("id");
            if (id != null) {
                // The id becomes the cache key used by getPicPath, and the url becomes the name
                // that downloads are fetched from; a missing field leaves the PageRef default.
                pageRef.url = id;
            }
            String name = (String) pageMap.get("url");
            if (name != null) {
                pageRef.name = name;
            }
            // The index is the position in the list, which requestPic relies on when it fills the
            // slot.
            pageRef.index = i;
            this.task.owner.pages.add(pageRef);
        }

        this.task.owner.pageListener.onPageListLoaded(true);
    }
}
