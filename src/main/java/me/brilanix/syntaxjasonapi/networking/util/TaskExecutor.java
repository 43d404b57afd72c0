/*
 * Runs tasks on two separate ForkJoinPools of equal size, one for IO and one for workers.
 * Long-running worker tasks, such as the timeout loop, therefore never occupy IO threads.
 */
package me.brilanix.syntaxjasonapi.networking.util;

import java.util.concurrent.ForkJoinPool;

public class TaskExecutor {
    private final ForkJoinPool ioThreadPool;
    private final ForkJoinPool workerThreadPool;

    public TaskExecutor(int parallelism) {
        // ForkJoinPool rejects a parallelism of zero or less with IllegalArgumentException.
        this.ioThreadPool = new ForkJoinPool(parallelism);
        this.workerThreadPool = new ForkJoinPool(parallelism);
    }

    public void submitIoTask(Runnable task) {
        ioThreadPool.execute(task);
    }

    public void submitWorkerTask(Runnable task) {
        workerThreadPool.execute(task);
    }

    public void shutdown() {
        // Shutdown stops new submissions without waiting for running tasks; any later submit call
        // is rejected.
        ioThreadPool.shutdown();
        workerThreadPool.shutdown();
    }
}
