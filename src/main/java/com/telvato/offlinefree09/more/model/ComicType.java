/*
 * Genre entry holding a display name and the URL of its listing.
 */
package com.telvato.offlinefree09.more.model;

public class ComicType {
    public String name;
    public String url;
}
