/*
 * Listener for a single film's details, an empty result, or an error message.
 */
package com.lorrero.genflix.connection.listener;

import com.lorrero.genflix.model.FilmModel;

public interface DetailFilmCallBack {
    void onRequestCallBack(FilmModel detailFilmModel);
    void onDataIsEmpty();
    void onRequestError(String message);
}
