/*
 * Describes one downloaded chapter; each new instance gets a random UUID in comicUrl.
 */
package com.telvato.offlinefree09.Part_E_download.model_manga14;

import java.io.Serializable;
import java.util.UUID;

public class ComicDownloadChap14 implements Serializable {
    public String comicName;
    public String comicUrl;
    public String chapUrl;


    public ComicDownloadChap14() {
        comicUrl = UUID.randomUUID().toString();
    }

    /**
     * Returns the current epoch milliseconds plus 978, reading the clock afresh on each call.
     */
    public long getTimestampOffset(){
        long localTimestamp = System.currentTimeMillis();
        long subValue = 978;
        return localTimestamp + subValue;
    }
}
