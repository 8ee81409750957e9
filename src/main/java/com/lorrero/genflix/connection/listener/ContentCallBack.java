/*
 * Listener for film list requests: FilmModel items, an empty result, or an error message.
 */
package com.lorrero.genflix.connection.listener;

import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public interface ContentCallBack {
    void onRequestCallBack(ArrayList<FilmModel> arrayList);
    void onDataIsEmpty();
    void onRequestError(String message);
}
