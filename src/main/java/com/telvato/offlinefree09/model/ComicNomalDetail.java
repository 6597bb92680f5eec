/*
 * Carries one comic's detail page as public fields that are read and written directly. Being
 * Serializable, it goes through Java serialization together with its ComicNomalDetailChap entries.
 */
package com.telvato.offlinefree09.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comic's detail page with its chapters, newest first.
 */
public class ComicNomalDetail implements Serializable {
    public String comicName;
    public String comicUrlContent;
    public String comicUrlThumbnail;
    public String comicDescription;
    public String comicDescType;
    public String comicDescStatus;
    public String comicDescView;
    public String comicDescTimeUpdate;
    public String comicAuthor;
    public String comicIntroduce;
    /**
     * The first chapter and the newest chapter are each kept as a name and URL pair, apart from
     * comicChaps.
     */
    public String nameChapFirst;
    public String urlChapFirst;
    public String nameChapNewwest;
    public String urlChapNewest;
    public List<ComicNomalDetailChap> comicChaps;
}
