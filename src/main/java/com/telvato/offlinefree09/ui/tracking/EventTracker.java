package com.telvato.offlinefree09.ui.tracking;

/**
 * Starts loads of comic lists; each result reaches the SearchCallback that the implementation was
 * given.
 */
public abstract class EventTracker {
    abstract public void search(String keyword, String showLoading);

    abstract public void loadCompleted(String url, String showLoading);

    abstract public void loadNewest(String url);

    abstract public void loadPage(String url, String showLoading);

    abstract public void loadPopular(String url, String showLoading);
}
