package com.telvato.offlinefree09.Part_C_content_comic_image.listener;

import java.util.List;

/**
 * Callback for notifying chapter content readiness
 */
public interface ChapterContentListener {
    /**
     * On failure, called with "Chapter error" and an empty list.
     */
    void onChapterLoaded(String title, List<String> images);
}
