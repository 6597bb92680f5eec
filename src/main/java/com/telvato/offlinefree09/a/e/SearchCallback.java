package com.telvato.offlinefree09.a.e;

import com.telvato.offlinefree09.model.Comic;

import java.util.List;

/**
 * Loader callbacks. SearchFragment acts only on onSearchResult; the others are no-ops there.
 */
public interface SearchCallback {


    void onSearchStarted(List<Comic> comics);

    void onSourceLoaded(List<Comic> comics);

    void onRefreshed(List<Comic> comics);

    void onSearchResult(List<Comic> comics);

    void onEmpty(List<Comic> comics);

}
