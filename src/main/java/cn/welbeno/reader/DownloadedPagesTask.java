/*
 * Builds the page list of a fully downloaded part through the message manager, one PageRef per
 * page named after the part's path, and then reports success to pageListener.
 */
package cn.welbeno.reader;

import cn.welbeno.base.model.ComicPart;
import cn.welbeno.base.model.DownloadStatus;
import cn.welbeno.base.model.PageRef;
import cn.welbeno.message.SimpleMessageRunnable;

import java.io.File;

class DownloadedPagesTask extends SimpleMessageRunnable {
    final ComicPicLoader owner;

    DownloadedPagesTask(ComicPicLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        // Without a page listener the current list is left untouched.
        if (this.owner.pageListener == null) {
            return;
        }

        // ComicPicLoader posts this task only when its source is a finished ComicPart, so the cast
        // holds.
        ComicPart part = (ComicPart) this.owner.source;

        // If the part is no longer finished, the list stays as it was and nothing is reported.
        if (part.status == DownloadStatus.Status_DownFinish) {
            this.owner.pages.clear();
            String prefix = part.path + File.separator;

            for (int i = 0; i < part.pageSum; i++) {
                PageRef pageRef = new PageRef();
                // For a part with path "/p" and pageSum 3, the names are "/p/0", "/p/1" and
                // "/p/2".
                pageRef.name = prefix + i;
                pageRef.index = i;
                this.owner.pages.add(pageRef);
            }

            this.owner.pageListener.onPageListLoaded(true);
        }
    }
}
