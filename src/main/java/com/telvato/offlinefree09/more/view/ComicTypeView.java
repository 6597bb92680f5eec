/*
 * Receives the genre list; GenreLoader calls it from onPostExecute.
 */
package com.telvato.offlinefree09.more.view;

import com.telvato.offlinefree09.more.model.ComicType;

import java.util.List;

public interface ComicTypeView {
    void showComicTypes(List<ComicType> comicTypes);
}
