/*
 * Callback that receives a comic's list of chapters once they are loaded.
 */
package com.telvato.offlinefree09.Part_A_detail.callback;

import com.telvato.offlinefree09.model.ComicNomalDetailChap;

import java.util.List;

public interface ChapListCallback {
    void onChaptersLoaded(List<ComicNomalDetailChap> listChaps);
}
