/*
 * Receives lists of Comic from a loader, with one method for each kind of list that can be
 * requested.
 */
package com.telvato.offlinefree09.a.e;

import com.telvato.offlinefree09.model.Comic;

import java.util.List;

public interface SearchCallback {


    void onPageLoaded(List<Comic> comics);

    void onNewestLoaded(List<Comic> comics);

    void onPopularLoaded(List<Comic> comics);

    void onSearchResult(List<Comic> comics);

    void onCompletedLoaded(List<Comic> comics);

}
