/*
 * Starts loading the chapter list of a comic page from its URL.
 */
package com.telvato.offlinefree09.Part_A_detail.loader;

public interface ChapterLoader {
    void load(String url);
}
