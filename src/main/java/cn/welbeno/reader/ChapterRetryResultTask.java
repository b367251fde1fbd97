/*
 * Carries the outcome of ChapterRetryTask back through the message manager and reports it to the
 * owner's listener, if one is set.
 */
package cn.welbeno.reader;

import cn.welbeno.message.SimpleMessageRunnable;

class ChapterRetryResultTask extends SimpleMessageRunnable {
    private final boolean success;
    final ChapterRetryTask task;

    ChapterRetryResultTask(ChapterRetryTask task, boolean success) {
        super();
        this.task = task;
        this.success = success;
    }

    @Override
    public void dispatch() {
        if (this.task.owner.listener != null) {
            this.task.owner.listener.onChapterReady(this.success);
        }
    }
}
