/*
 * Asks the owner to load list number count + 1, clears the owner's loading flag, and then posts
 * the boolean outcome as a ChapterRetryResultTask.
 */
package cn.welbeno.reader;

import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

class ChapterRetryTask extends SimpleMessageRunnable {
    final ComicLibRequest owner;

    ChapterRetryTask(ComicLibRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        boolean result = this.owner.loadList(this.owner.count + 1);
        this.owner.loading = false;
        MessageManager.getInstance().post(new ChapterRetryResultTask(this, result));
    }
}
