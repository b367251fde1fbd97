/*
 * Wraps a MessageRunnable so that running it never lets a throw escape. Any Throwable becomes a
 * failed Assertions.check whose text carries the crash stack and the source string given at
 * construction. The run is also timed, and the source and cost are logged only when it ran on the
 * app's main thread and took over 150 ms.
 */
package cn.welbeno.message;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.utils.Assertions;
import cn.welbeno.comicbang.App;

class AsyncTask implements Runnable {
    final MessageManager dispatcher;
    private final MessageRunnable task;
    private final String source;

    AsyncTask(MessageManager dispatcher, MessageRunnable runnable, String source) {
        this.dispatcher = dispatcher;
        this.task = runnable;
        this.source = source;
    }

    @Override
    public void run() {
        // The cost is measured after the catch, so a run that throws is timed and reported too.
        long start = System.currentTimeMillis();
        try {
            this.task.run();
        } catch (Throwable e) {
            Assertions.check(false, "异步调用崩溃，崩溃栈信息为：\r\n" + Assertions.stackTrace(e) + "\r\n异步调用来源栈信息：\r\n" + this.source);
        }
        long cost = System.currentTimeMillis() - start;
        // Report slow messages executed on the main thread
        if (cost > 150 && Thread.currentThread().getId() == App.getMainThreadId()) {
            Logger.info("MessageManager", this.source);
            Logger.info("MessageManager", "消息执行超时，time=" + cost);
        }
    }
}
