package cn.welbeno.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. NORMAL tasks (saves) keep their order on one thread; IMMEDIATELY
 * tasks (network, loading) never wait behind them.
 */
public final class TaskDispatcher {
    private static final ExecutorService immediate = Executors.newCachedThreadPool();
    private static final ExecutorService normal = Executors.newSingleThreadExecutor();

    public static void post(TaskPriority priority, Runnable task) {
        if (priority == TaskPriority.IMMEDIATELY) {
            immediate.execute(task);
        } else {
            normal.execute(task);
        }
    }
}
