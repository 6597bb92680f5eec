/*
 * Plain holder of a comic's name, page URL, image URL and description, with a clock-based
 * timestamp helper.
 */
package com.telvato.offlinefree09.Part_D_bookmark.model_manga14;

public class ComicMark {
    public String comicName;
    public String comicUrl;
    public String comicUrlImage;
    public String comicDesc;

    public long currentTimestamp() {
        return System.currentTimeMillis()+978;
    }
}
