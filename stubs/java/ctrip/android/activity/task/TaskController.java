package ctrip.android.activity.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host app's background task runner: runs work on pooled background threads.
 */
public class TaskController {
    private static final TaskController INSTANCE = new TaskController();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ctrip-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskController get() {
        return INSTANCE;
    }

    /** Runs the work off the calling thread. */
    public void executeRunnableOnThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
