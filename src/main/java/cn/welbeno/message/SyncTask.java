/*
 * Runs a MessageRunnable and catches any Throwable it throws. The throw is reported through a
 * failed Assertions.check carrying the crash stack and the source text given at construction, so
 * the exception does not reach the thread running the task.
 */
package cn.welbeno.message;

import cn.welbeno.base.utils.Assertions;

class SyncTask implements Runnable {
    final MessageManager dispatcher;
    private final MessageRunnable task;
    private final String source;

    SyncTask(MessageManager dispatcher, MessageRunnable runnable, String source) {
        this.dispatcher = dispatcher;
        this.task = runnable;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Throwable e) {
            Assertions.check(false, "同步跨线程调用崩溃，崩溃栈信息为：\r\n" + Assertions.stackTrace(e) + "\r\n同步调用来源栈信息：\r\n" + this.source);
        }
    }
}
