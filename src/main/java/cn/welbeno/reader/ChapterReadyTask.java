/*
 * Delivers the chapter data parsed by ChapterLoadTask: it fills the comic from the result map,
 * then tells the owner's listener that the load succeeded.
 */
package cn.welbeno.reader;

import cn.welbeno.base.model.Comic;
import cn.welbeno.message.SimpleMessageRunnable;

import java.util.Map;

class ChapterReadyTask extends SimpleMessageRunnable {
    private final Comic item;
    private final Map result;
    final ChapterLoadTask task;

    ChapterReadyTask(ChapterLoadTask task, Map result, Comic item) {
        super();
        this.task = task;
        this.result = result;
        this.item = item;
    }

    @Override
    public void dispatch() {
        // Without a listener the result is dropped and the comic is not filled.
        if (this.task.owner.listener != null) {
            this.task.owner.fillComic(this.result, this.item, true);
            this.task.owner.listener.onChapterReady(true);
        }
    }
}
