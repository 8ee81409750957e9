/*
 * Listener receiving a FilmModel together with its list of SeriesModel entries, or an empty result
 * or error message.
 */
package com.lorrero.genflix.connection.listener;

import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.SeriesModel;

import java.util.ArrayList;

public interface DetailSeriesCallBack {
    void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> arrayList);
    void onDataIsEmpty();
    void onRequestError(String message);
}
