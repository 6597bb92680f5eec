/*
 * Polls a ThreadPoolExecutor from its own thread, printing pool statistics every cycle, until the
 * executor's completed-task count equals targetCount; it then shuts the executor down and reports
 * through callback. ChapterDownloader builds one per chapter with the URL count as target, sets
 * callback, and starts it on a new thread before submitting the page tasks.
 */
package com.telvato.offlinefree09.common14.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

public class PoolMonitor implements Runnable {
    private int intervalSeconds;
    private int targetCount; // 任务完成数 达到这个值结束监控
    private boolean running = true;
    private ThreadPoolExecutor executor;
    public CompletionListener callback;
    private String name;

    public PoolMonitor(ThreadPoolExecutor executor, int intervalSeconds, int targetCount, String name) {
        this.executor = executor;
        this.intervalSeconds = intervalSeconds;
        this.targetCount = targetCount;
        this.name = name;
    }

    @Override
    public void run() {
        while (running) {
            System.out.println(String.format("[monitor] [%d/%d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s",
                    this.executor.getPoolSize(),
                    this.executor.getCorePoolSize(),
                    this.executor.getActiveCount(),
                    this.executor.getCompletedTaskCount(),
                    this.executor.getTaskCount(),
                    this.executor.isShutdown(),
                    this.executor.isTerminated()));

            // Equality, not a range check: the loop keeps polling until the count lands exactly on
            // the target.
            if (targetCount == executor.getCompletedTaskCount()) {
                System.out.println("Sucess threadpool : " + name);
                running = false;
                executor.shutdown();
                // Runs on this monitor thread, so callback must be set before the target is
                // reached.
                callback.onComplete(true, name);
            }
            try {
                // Seconds to milliseconds: the 3 that ChapterDownloader passes gives a 3000 ms
                // pause.
                Thread.sleep(intervalSeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
