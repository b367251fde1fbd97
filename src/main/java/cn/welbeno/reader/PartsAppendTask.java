/*
 * Parses fetched comic-list JSON through the owner and appends the comics, advancing the owner's
 * count only when at least one comic came back.
 */
package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;

import java.util.ArrayList;

class PartsAppendTask extends SimpleMessageRunnable {
    private final String listJson;
    final ComicLibRequest owner;

    PartsAppendTask(ComicLibRequest owner, String listJson) {
        super();
        this.owner = owner;
        this.listJson = listJson;
    }

    @Override
    public void dispatch() {
        // The loading flag is cleared even when nothing parses.
        this.owner.loading = false;
        ArrayList comicList = this.owner.parseComicList(this.listJson);

        if (comicList.size() > 0) {
            this.owner.count++;
            this.owner.comics.addAll(comicList);
        }
    }
}
