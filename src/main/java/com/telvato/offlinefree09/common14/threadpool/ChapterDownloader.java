package com.telvato.offlinefree09.common14.threadpool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one chapter at a time. Further chapters wait in a static queue until the running pool
 * reports completion.
 */
public class ChapterDownloader {
    /**
     * Capacity is 1000; add throws IllegalStateException once the queue is full.
     */
    static Queue<DownloadTask> queue = new ArrayBlockingQueue<DownloadTask>(1000);
    /**
     * 1 means idle and 0 means a chapter is downloading.
     */
    static int idle = 1;
    static CompletionListener listener;

    public static class DownloadTask {
        public String folder;
        public List<String> urls;
        public String title;

        public DownloadTask(String folder, List<String> urls, String title) {
            this.folder = folder;
            this.urls = urls;
            this.title = title;
        }
    }

    private void startDownload(DownloadTask task, CompletionListener listener) {
        // ThreadFactory usually contains some thread-factory logic to change name or priority of threads (can be useful
        // to track which thread is doing what) so we are starting with the default one in this sample.
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // With one core thread and a queue that holds every url, a second thread is never started:
        // 10 urls give one running and nine queued in a queue of 10. An empty url list makes the
        // queue constructor throw IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1, // the core number of threads
                2, // the maximum number of threads (Note: only used if queue is full)
                15, // keep-alive time (value below)
                TimeUnit.SECONDS, // seconds (value above)
                new ArrayBlockingQueue<Runnable>(task.urls.size()), // blocking task queue sized to the url count, no priorities (FIFO)
                threadFactory // the given thread-factory
        );

        PoolMonitor poolMonitor = new PoolMonitor(executor, 3, task.urls.size(), task.title);
        poolMonitor.callback = listener;
        new Thread(poolMonitor).start();

        int i = 0;
        for (String url : task.urls) {
            // Each page gets its position in the chapter, starting at 0.
            executor.execute(new PageDownloadTask(task.folder, url, i));
            i++;
        }
    }

    public void enqueue(String folder, List<String> urls, Activity activity, String title) {
        // The listener outlives this activity, so it keeps only the application context.
        final Context context = activity.getApplicationContext();
        // Load yêu cầu
        if (listener == null){
            listener = new CompletionListener() {
                @Override
                public void onComplete(boolean success, String chapName) {
                    Intent intent = new Intent();
                    intent.setAction("sendBroadcastComplete");
                    Bundle bundle = new Bundle();
                    //Nhận key của Chap tải về
                    bundle.putString("ChapName",chapName);

                    // Runs on the monitor thread. isTotal is set only when no chapter is left;
                    // otherwise the next chapter starts from here. The lock keeps enqueue from
                    // adding a chapter between the empty check and idle = 1.
                    synchronized (ChapterDownloader.class) {
                        if (queue.isEmpty()){
                            idle = 1;

                            bundle.putBoolean("isTotal", true);
                        }else {
                            DownloadTask poll = queue.poll();
                            startDownload(poll,listener);
                        }
                    }

                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            };
        }

        // Only an idle downloader starts a chapter. Otherwise this chapter stays queued until the
        // listener picks it up.
        synchronized (ChapterDownloader.class) {
            queue.add(new DownloadTask(folder, urls, title));
            if (idle == 1){
                startDownload(queue.poll(),listener);
                idle = 0;
            }
        }
    }
}
