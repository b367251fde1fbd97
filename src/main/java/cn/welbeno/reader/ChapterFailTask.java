/*
 * Reports a failed chapter load to the owner's listener as onChapterReady(false); nothing is
 * reported when no listener is set.
 */
package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;

class ChapterFailTask extends SimpleMessageRunnable {
    final ComicLibRequest owner;

    ChapterFailTask(ComicLibRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        if (this.owner.listener != null) {
            this.owner.listener.onChapterReady(false);
        }
    }
}
