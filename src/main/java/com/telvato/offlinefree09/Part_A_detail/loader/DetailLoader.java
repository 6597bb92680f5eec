/*
 * Starts loading a comic's detail page from its URL.
 */
package com.telvato.offlinefree09.Part_A_detail.loader;

public interface DetailLoader {
    void load(String url);
}
