/*
 * Callback a list item uses to report a tapped film.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.FilmModel;

public interface BodyContentCallBack {
    void onContentClicked(FilmModel filmModel);
}
