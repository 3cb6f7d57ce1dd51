/*
 * One process-wide cached thread pool for background tasks, which creates threads as needed and
 * reuses idle ones.
 */
package sdk.kit.platform.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池，网络请求在这里执行。
 */
public class TaskExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
