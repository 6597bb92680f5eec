/*
 * Single-method contract whose implementers provide a no-argument show action.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image.loader;

public interface LoadingView {
    void show();
}
