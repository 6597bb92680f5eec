/*
 * Callback PoolMonitor fires with a success flag and chapter name when its completed-task count is
 * reached.
 */
package com.telvato.offlinefree09.common14.threadpool;

public interface CompletionListener {
    void onComplete(boolean success, String chapName);
}
