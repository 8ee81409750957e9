/*
 * Callback a film view holder uses to report the tapped film.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.FilmModel;

public interface ContentCallBack {
    void onContentFilmClicked(FilmModel filmModel);
}
