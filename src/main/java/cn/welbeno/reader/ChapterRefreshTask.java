/*
 * Message task that runs ComicLibRequest.fetchRecentSections on the comic list given at
 * construction, once the message manager dispatches it.
 */
package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;
import cn.welbeno.list.ComicList;

class ChapterRefreshTask extends SimpleMessageRunnable {
    private final ComicList target;

    ChapterRefreshTask(ComicList comicList) {
        super();
        this.target = comicList;
    }

    @Override
    public void dispatch() {
        ComicLibRequest.fetchRecentSections(this.target);
    }
}
