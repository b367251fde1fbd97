package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;

import java.util.ArrayList;

class PartsAppendTask extends SimpleMessageRunnable {
    private final String chapterId;
    final ComicLibRequest owner;

    PartsAppendTask(ComicLibRequest owner, String chapterId) {
        super();
        this.owner = owner;
        this.chapterId = chapterId;
    }

    @Override
    public void dispatch() {
        this.owner.loading = false;
        ArrayList comicList = this.owner.parseComicList(this.chapterId);

        // count advances only on a non-empty result, so an empty parse leaves the next loadList
        // index unchanged.
        if (comicList.size() > 0) {
            this.owner.count++;
            this.owner.comics.addAll(comicList);
        }
    }
}
