/*
 * Contract for starting the load of one chapter from its URL.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image.loader;

public interface ChapterLoader {
    void loadChapter(String chapterUrl);
}
