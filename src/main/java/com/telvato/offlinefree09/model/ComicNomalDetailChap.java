package com.telvato.offlinefree09.model;

import java.io.Serializable;

/**
 * One chapter: its name and the URL of its page.
 */
public class ComicNomalDetailChap implements Serializable {
    public String comicChapName;
    public String comicUrlChap;
}
