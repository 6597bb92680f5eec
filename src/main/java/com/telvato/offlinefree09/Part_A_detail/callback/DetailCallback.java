/*
 * Callback that receives a comic's detail object once it is loaded.
 */
package com.telvato.offlinefree09.Part_A_detail.callback;

import com.telvato.offlinefree09.model.ComicNomalDetail;

public interface DetailCallback {
    void onDetailLoaded(ComicNomalDetail detail);
}
