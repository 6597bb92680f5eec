/*
 * Starts a load; GenreLoader implements it and reports through ComicTypeView.
 */
package com.telvato.offlinefree09.more.presenter;

public interface DataLoader {
    void load();
}
