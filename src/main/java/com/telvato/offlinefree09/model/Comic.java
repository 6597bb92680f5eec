package com.telvato.offlinefree09.model;

import java.io.Serializable;

/**
 * One comic of a list page or a search result.
 */
public class Comic implements Serializable {
    public String comicName;
    public String comicUrlContent;
    public String comicUrlThumbnail;
    public String comicDesc;
    public String comicDescView;
    public String comicDescTimeUpdate;
    public String comicDescAuthor;
    public String comicChap;
    public String comicChapUrl;
    /**
     * Page count of the list this comic came from.
     */
    public String pageSize;
}
