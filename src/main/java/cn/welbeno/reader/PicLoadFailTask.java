/*
 * Reports a failed page-list load to the loader's pageListener as onPageListLoaded(false); nothing
 * is reported if no page listener is set.
 */
package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;

class PicLoadFailTask extends SimpleMessageRunnable {
    final ComicPicLoader owner;

    PicLoadFailTask(ComicPicLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        if (this.owner.pageListener != null) {
            this.owner.pageListener.onPageListLoaded(false);
        }
    }
}
