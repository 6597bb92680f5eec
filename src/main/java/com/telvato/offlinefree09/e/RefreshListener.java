package com.telvato.offlinefree09.e;

/**
 * Asks the current screen to load its data again.
 */
public interface RefreshListener {
    void onRefresh();
}
