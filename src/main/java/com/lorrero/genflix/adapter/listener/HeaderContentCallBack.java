/*
 * Callback for a film header's share, watch-now, watch-list and download actions, each given the
 * film.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.FilmModel;

public interface HeaderContentCallBack {
    void onShareClicked(FilmModel filmModel);
    void onWatchNowClicked(FilmModel filmModel);
    void onWatchListClicked(FilmModel filmModel);
    void onDownloadClicked(FilmModel filmModel);
}
