/*
 * Holds a downloaded comic's details and its chapter map, which the chapter screen round-trips
 * through Gson JSON.
 */
package com.telvato.offlinefree09.Part_E_download.model_manga14;

import com.google.gson.internal.LinkedHashTreeMap;

public class ComicDownload14 {

    public String comicName;
    public String comicUrl;
    public String comicUrlImage;
    public String comicDesc;
    /**
     * Display order comes from sorting the chapter names, not from this map's key order.
     */
    public LinkedHashTreeMap<String, ComicDownloadChap14> chaps = new LinkedHashTreeMap<>();

    public long getTimestampOffset(){
        long localTimestamp = System.currentTimeMillis();
        long subValue = 978;
        return localTimestamp + subValue;
    }
}
