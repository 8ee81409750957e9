/*
 * Sends the app's content requests to a remote JSON API through a Volley queue and turns each
 * reply into model objects or status strings for a callback. Each public method builds one
 * StringRequest with the same headers (device id and a two-letter language), parses the body when
 * it arrives, and calls one of its listener's methods. Every body is read as a JSON object whose
 * integer "status" of 1 means success; other statuses and the "message" text pick an error or
 * empty-result callback. Some methods first show a progress dialog, which is dismissed when a
 * request on this instance's queue finishes.
 */
package com.lorrero.genflix.connection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorrero.genflix.R;
import com.lorrero.genflix.connection.listener.CheckCallBack;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.connection.listener.DownloadCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.GenreModel;
import com.lorrero.genflix.model.SeriesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one request queue and at most one progress dialog, so requests made through
 * the same instance share both. The stringRequest field only carries the request from the method
 * that builds it to the call that queues it.
 */
public class ContentRequest {

    /**
     * Used to build the queue, to read localized error strings, to inflate and show the progress
     * dialog, and to pass to Helper.headerParams; it is kept for as long as this object lives.
     */
    private Context context;
    /**
     * Both are read once in the constructor and reused in every request's headers, so a language
     * or device id change made after construction is not seen by this instance.
     */
    private String deviceId, lang;
    /**
     * Created by Volley.newRequestQueue, which also starts its dispatch threads; every request
     * from this instance goes onto this queue.
     */
    private RequestQueue requestQueue;
    /**
     * Overwritten by each public method and queued right away within that same call, so a request
     * already on the queue is not affected when the next method replaces the field.
     */
    private StringRequest stringRequest;
    /**
     * The single progress dialog of this instance; createDialog replaces it and the finished
     * listener registered by exec dismisses it.
     */
    private Dialog dialog;

    /**
     * Everything a request needs besides its own arguments is fixed here: the device id, the
     * language code and the queue. The context must be usable by Helper.getDeviceId and SharePref
     * before any request is made.
     */
    public ContentRequest(Context context) {
        this.context = context;
        this.deviceId = Helper.getDeviceId(context);

        // The stored language is compared without case against the English code; a match sends
        // "en" and every other value, including an unset or unexpected one, sends "id". If
        // getLanguage returned null this call would throw.
        if (SharePref.getmInstance(context).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE)){
            lang = "en";
        } else {
            lang = "id";
        }

        // On a freshly built instance the field is always null here, so each ContentRequest gets
        // its own new queue rather than sharing one with other instances.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Fetches one page of film items from Constant.requestContent followed by urlAPI, sending
     * offset and limit as form fields. On success the listener receives one list holding every
     * parsed item, or onDataIsEmpty when the data array has no entries. No progress dialog is
     * shown and the request skips exec, so its finish is never used to dismiss a dialog through a
     * listener of its own.
     */
    public void onRequestListContentFilm(String urlAPI, final String offset, final String limit, final ContentCallBack listener) {
        final ArrayList dataList = new ArrayList<>();
        // Network failures are mapped to localized text by a chain of instanceof checks.
        // NoConnectionError is a subclass of NetworkError in Volley, so it is tested before
        // NetworkError; if the order were swapped a missing connection would show the generic
        // network message. An error of any other type reaches the listener as an empty string.
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestContent + urlAPI,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getInt fails with a JSONException when "status" is absent or not a
                        // number, which lands in the catch and reports a parse error.
                        if (jsonObject.getInt("status") == 1) {
                            // The server's "next" flag is stored in a static shared by the whole
                            // app, so the caller reads it after the callback to decide whether to
                            // ask for another page; the last film list response to arrive wins.
                            Constant.nextLoadFilm = jsonObject.getBoolean("next");

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // An empty data array is treated as no content rather than as an empty
                            // list, so the callback with a list only ever receives at least one
                            // item.
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    // series_id is optional and defaults to an empty string; the
                                    // keys read with getString below it are required, and any one
                                    // missing aborts the whole response.
                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    // getString on Android's org.json also returns numbers as
                                    // text, so a numeric content_id such as 42 arrives as "42".
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    // The age limit is turned into a label, for example 13 becomes
                                    // "13+".
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    // Genres are joined into one label with a comma and space
                                    // between entries and none after the last: ["Action", "Drama"]
                                    // gives "Action, Drama", a single entry gives just that name,
                                    // and an absent or empty array leaves the label empty.
                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                // get returns the raw element, so a non-string entry
                                                // is joined by its text form, for example 7 becomes
                                                // "7".
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    // artist, detail_url, video and video_type are optional in
                                    // list items and default to empty strings, unlike the detail
                                    // responses where some of them are required.
                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        // For film lists the playable address comes from the
                                        // "video" key; the series list reads "player" instead.
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    // The detail URL goes in the slot the detail requests fill
                                    // with seo, while the share text and play-restrict slots get
                                    // empty strings and the two integer slots get 0, since list
                                    // items do not carry them.
                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                // The list is handed over once, after every item has been parsed,
                                // so the caller never sees a partial page.
                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            // The raw server message picks a localized string: APPID_INVALID and
                            // HEADER_NOT_COMPLETE get their own strings and any other message
                            // means content not found. A failed status without a "message" key
                            // throws and is reported as a parse error instead.
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body, or an item missing a required key, ends parsing here.
                        // The trace is printed and the listener gets a parse error, so items
                        // parsed before the failure are dropped.
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error ->
                        listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            // Volley asks for headers when it sends the request, so the map is built then by
            // Helper.headerParams from the device id and language fixed in the constructor.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            // Volley encodes these fields as the form body of this POST; offset and limit are sent
            // exactly as the caller passed them, with no parsing or range check here.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("offset", offset);
                param.put("limit", limit);

                return param;
            }
        };

        // The request is queued directly rather than through exec, so no finished listener is
        // registered for it here.
        requestQueue.add(stringRequest);
    }
    /**
     * Works like onRequestListContentFilm but for series items: it updates
     * Constant.nextLoadSeries, reads the playable address from "player" rather than "video", and
     * also reads an optional play_restrict value into each item.
     */
    public void onRequestListSeries(String urlAPI, final String offset, final String limit, final ContentCallBack listener) {
        final ArrayList dataList = new ArrayList<>();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestContent + urlAPI,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            // Kept in its own static, separate from the film flag, so paging
                            // through series does not change whether more films can be loaded.
                            Constant.nextLoadSeries = jsonObject.getBoolean("next");

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    // Optional per item; when absent the item's play-restrict slot
                                    // is an empty string, as in the film list.
                                    String playRestrict = "";
                                    if (dt.has("play_restrict")) {
                                        playRestrict = dt.getString("play_restrict");
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    // Series items carry their playable address under "player"; a
                                    // "video" key, if present, is ignored here.
                                    if (dt.has("player")) {
                                        player = dt.getString("player");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    // Unlike the film list, the play-restrict value read above is
                                    // passed in its slot; the share text stays empty and both
                                    // integers stay 0.
                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            playRestrict, 0, 0, false, videoType, 0.0, 0.0));
                                }

                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error ->
                        listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("offset", offset);
                param.put("limit", limit);

                return param;
            }
        };

        // Queued directly like the film list, without a dialog or a finished listener.
        requestQueue.add(stringRequest);
    }

    /**
     * Loads one film's full detail with a GET on urlAPI exactly as given, with no prefix and no
     * body. Success yields a single FilmModel; a failed status either reports the expired-token
     * constant or calls onDataIsEmpty.
     */
    public void onRequestDetailMovie(String urlAPI, final DetailFilmCallBack listener) {
        // The dialog depends on a global flag, so the same call may or may not show a spinner
        // depending on app state set elsewhere.
        if (Constant.haveDialog) {
            createDialog();
        }

        // urlAPI must already be a complete address; any query values must be in it because this
        // GET sends no form fields.
        this.stringRequest = new StringRequest(Request.Method.GET, urlAPI,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            // The data here is a single object, not an array; if the server sent
                            // an array getJSONObject would throw and the caller would get a parse
                            // error.
                            JSONObject dt = jsonObject.getJSONObject("data");

                            String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                            String contentId = dt.getString("content_id");
                            String title = dt.getString("title");
                            String rating = dt.getString("rating");
                            String quality = dt.getString("quality");
                            String age = dt.getString("age") + "+";
                            String synopsis = dt.getString("synopsis");
                            // Duration gets a unit suffix in the detail view only, for example 95
                            // becomes "95min"; the list methods leave it bare.
                            String duration = dt.getString("duration") + "min";
                            // artist is required here but optional in list items. A missing key
                            // ends parsing with a parse error.
                            String artist = dt.getString("artist");
                            // seo and the keys read after the genre loop, sharetext,
                            // play_restrict, favorite and poster, are required as well; any one
                            // missing turns the whole reply into a parse error.
                            String seo = dt.getString("seo");
                            String genreTitle = "";

                            if (dt.has("genre")) {
                                JSONArray genreArray = dt.getJSONArray("genre");

                                if (genreArray.length() > 0) {
                                    for (int j = 0; j < genreArray.length(); j++) {
                                        genreTitle = genreTitle + genreArray.get(j);
                                        if (j < (genreArray.length() - 1)) {
                                            genreTitle = genreTitle + ", ";
                                        }
                                    }
                                }
                            }

                            String shareText = dt.getString("sharetext");
                            String playRestrict = dt.getString("play_restrict");

                            // ads_qty is optional and defaults to 0 when the key is absent.
                            int adsQTY = 0;
                            if (dt.has("ads_qty")) {
                                adsQTY = dt.getInt("ads_qty");
                            }

                            // getInt on Android's org.json also accepts a numeric string, so "1"
                            // and 1 both give 1; a non-numeric value throws and ends in a parse
                            // error.
                            int fav = dt.getInt("favorite");
                            String poster = dt.getString("poster");
                            // player is optional here and falls back to an empty string.
                            String player = dt.has("player") ? dt.getString("player") : "";
                            String videoType = "";

                            if (dt.has("video_type")) {
                                videoType = dt.getString("video_type");
                            }

                            // seo is passed in the slot that list items fill with their detail
                            // URL, followed by the share text, play-restrict value, ad count and
                            // favorite flag.
                            listener.onRequestCallBack(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                    genreTitle, synopsis, duration, artist, player, seo, shareText, playRestrict,
                                    adsQTY, fav, false, videoType, 0.0, 0.0));

                        } else {
                            // The token message is passed on as the raw constant, not as a
                            // localized string, so the caller can compare it against
                            // Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED to decide what to do.
                            if (jsonObject.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                                listener.onRequestError(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                            } else {
                                // Every other failed status, whatever its message, is reported as
                                // no data rather than as an error.
                                listener.onDataIsEmpty();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }
        };

        // exec queues the request and registers the listener that dismisses the dialog created
        // above, if one was shown.
        exec();
    }

    /**
     * Loads a series' detail and its seasons in one POST to urlAPI with no form fields. The
     * listener receives the series as a FilmModel together with the season list, or the same token
     * or empty callbacks as the film detail.
     */
    public void onRequestDetailSeries(String urlAPI, final DetailSeriesCallBack listener) {
        // Made fresh on each call, so seasons from an earlier request never mix into this one.
        final ArrayList<SeriesModel> seasonList = new ArrayList<>();
        // Unlike the film detail, this one always shows the progress dialog.
        createDialog();

        // POST with no getParams override, so Volley sends an empty form body and the server
        // relies on the headers alone.
        this.stringRequest = new StringRequest(Request.Method.POST, urlAPI,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            JSONObject dt = jsonObject.getJSONObject("data");

                            String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                            String contentId = dt.getString("content_id");
                            String title = dt.getString("title");
                            String rating = dt.getString("rating");
                            String quality = dt.getString("quality");
                            String age = dt.getString("age") + "+";
                            String synopsis = dt.getString("synopsis");
                            String duration = dt.getString("duration") + "min";
                            String artist = dt.getString("artist");
                            String seo = dt.getString("seo");
                            String genreTitle = "";

                            if (dt.has("genre")) {
                                JSONArray genreArray = dt.getJSONArray("genre");

                                if (genreArray.length() > 0) {
                                    for (int j = 0; j < genreArray.length(); j++) {
                                        genreTitle = genreTitle + genreArray.get(j);
                                        if (j < (genreArray.length() - 1)) {
                                            genreTitle = genreTitle + ", ";
                                        }
                                    }
                                }
                            }

                            String shareText = dt.getString("sharetext");
                            String playRestrict = dt.getString("play_restrict");

                            int adsQTY = 0;
                            if (dt.has("ads_qty")) {
                                adsQTY = dt.getInt("ads_qty");
                            }

                            int fav = dt.getInt("favorite");
                            String poster = dt.getString("poster");
                            String player = dt.has("player") ? dt.getString("player") : "";

                            // The "series" array is required; an empty array still produces the
                            // success callback with an empty season list.
                            JSONArray seasonArray = dt.getJSONArray("series");
                            for (int j = 0; j < seasonArray.length(); j++) {
                                JSONObject sdt = seasonArray.getJSONObject(j);

                                // Each season needs all four keys; one season missing any of them
                                // aborts the whole reply, including the series itself.
                                String seasonId = sdt.getString("series_id");
                                String seasonTitle = sdt.getString("title");
                                String seasonSynopsis = sdt.getString("synopsis");
                                String seasonDetailURL = sdt.getString("detail_url");

                                seasonList.add(new SeriesModel(seasonId, seasonTitle, seasonSynopsis, seasonDetailURL));
                            }

                            // video_type is read after the seasons, so a season parse failure
                            // never reaches it; on success it defaults to empty when absent.
                            String videoType = "";
                            if (dt.has("video_type")) {
                                videoType = dt.getString("video_type");
                            }

                            // The series and its seasons arrive together in one call, so the
                            // caller can fill both views at once.
                            listener.onRequestCallBack(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                    genreTitle, synopsis, duration, artist, player, seo, shareText, playRestrict,
                                    adsQTY, fav, false, videoType, 0.0, 0.0), seasonList);

                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                                listener.onRequestError(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                            } else {
                                listener.onDataIsEmpty();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }
        };

        exec();
    }

    /**
     * Fetches all genres as title and seo pairs from Constant.requestGenreList, with no paging
     * fields and no dialog, and hands the whole list to the listener or reports it empty.
     */
    public void onRequestListGenre(final DataCallBack listener) {
        final ArrayList<GenreModel> dataList = new ArrayList<>();
        // POST without a body; only the standard headers identify the caller.
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestGenreList,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Any status other than 1 is reported as content not found.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    // Both keys are required for every genre; the seo value is
                                    // what other calls can send back as a genre filter.
                                    String title = dt.getString("title");
                                    String seo = dt.getString("seo");

                                    dataList.add(new GenreModel(title, seo));
                                }

                                // Called once with every genre; an empty array goes to
                                // onDataIsEmpty instead.
                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }
        };

        // Queued through exec even though no dialog was created here, so its finish can still
        // dismiss a dialog shown by an earlier call on this instance.
        exec();
    }

    /**
     * Pages through films of one genre, sending the genre, offset and limit as form fields to
     * Constant.requestGenreSearch. Items are parsed like the film list, but unlike it this method
     * does not touch either static paging flag.
     */
    public void onRequestSearchGenre(final String searchTxt, final String offset, final String limit, final ContentCallBack listener) {
        final ArrayList<FilmModel> dataList = new ArrayList<>();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestGenreSearch,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Only status 1 leads to parsing; the other branch sorts failures by
                        // message.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                listener.onRequestCallBack(dataList);

                            } else {
                                // With an empty page the server's request_offset decides the
                                // outcome: below 1, for example 0 on the first page, the listener
                                // hears onDataIsEmpty; at 1 or more, for example 20 after one full
                                // page, no callback is made at all. The key is required here, so
                                // its absence reports a parse error.
                                int requestOffset = jsonObject.getInt("request_offset");

                                if (requestOffset < 1) {
                                    listener.onDataIsEmpty();
                                }
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                // Unlike the film list, an unrecognised message on a failed status
                                // reports no data instead of content not found.
                                listener.onDataIsEmpty();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // The genre text goes under the key "genre" alongside the paging fields; it is
                // sent as given.
                param.put("genre", searchTxt);
                param.put("offset", offset);
                param.put("limit", limit);

                return param;
            }
        };

        // Queued directly, without a dialog or a finished listener.
        requestQueue.add(stringRequest);
    }

    /**
     * Searches films by free text at Constant.requestSearch, paging with offset and limit. Parsing
     * and callbacks follow the film list, except that an unrecognised failure message reports no
     * data, and no paging flag is updated.
     */
    public void onRequestSearchFilm(final String searchTxt, final String offset, final String limit, final ContentCallBack listener) {
        final ArrayList dataList = new ArrayList<>();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestSearch,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    JSONObject jsonObject1 = new JSONObject();

                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                // The whole page of results is delivered at once after every item
                                // parsed.
                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                // Any message other than the two known ones is reported as an
                                // empty result rather than as an error.
                                listener.onDataIsEmpty();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("offset", offset);
                param.put("limit", limit);
                // The search text is sent under "search", unaltered; empty text is passed through
                // as an empty value.
                param.put("search", searchTxt);

                return param;
            }
        };

        // Queued directly, so it does not register a finished listener.
        requestQueue.add(stringRequest);
    }

    /**
     * Loads a page from a category address supplied whole by the caller, sending offset and limit
     * in the query string of a GET. The reply is parsed exactly like the film list, without
     * updating any paging flag.
     */
    public void onRequestCategory(String onLoadAPI, final String offset, final String limit, final ContentCallBack listener) {
        final ArrayList dataList = new ArrayList<>();
        // Uri.Builder appends and encodes the paging values after any query the address already
        // has: "base?type=x" with offset 0 and limit 20 becomes "base?type=x&offset=0&limit=20".
        this.stringRequest = new StringRequest(Request.Method.GET, Uri.parse(onLoadAPI).buildUpon()
                .appendQueryParameter("offset", offset).appendQueryParameter("limit", limit).build().toString(),
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                // As in the film list, an unknown failure message means content
                                // not found rather than empty data.
                                listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            // For a GET, Volley writes no request body, so these fields are not what carries the
            // paging; the query string built above is.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("offset", offset);
                param.put("limit", limit);

                return param;
            }
        };

        // Queued through exec, which registers another finished listener on this queue.
        exec();
    }

    /**
     * Asks Constant.requestRecommended for films related to a genre and returns at most the first
     * nine. The genre is sent as a form field; no dialog is shown.
     */
    public void onRequestRecommendation(String genre, final ContentCallBack listener) {
        final ArrayList<FilmModel> dataList = new ArrayList<>();

        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestRecommended,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                // The server's list is cut to at most nine items: 15 returned
                                // gives 9, 4 returned gives 4; items past the ninth are never
                                // parsed, so a bad key there cannot fail the reply.
                                int totalItem = jsonArray.length() > 9 ? 9 : jsonArray.length();

                                for (int i = 0; i < totalItem; i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                // The list holds between one and nine items when this is called.
                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error ->
                        listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // The genre is sent under "genre" exactly as passed.
                param.put("genre", genre);

                return param;
            }
        };

        exec();
    }

    /**
     * Loads the user's watchlist in one POST with no form fields, showing the progress dialog
     * until a request on this queue finishes. Items are parsed like the film list, and the same
     * three failure messages apply.
     */
    public void onRequestListWatchlist(final ContentCallBack listener) {
        // The dialog is shown before the request is built so the spinner is up while the call is
        // pending.
        createDialog();
        final ArrayList dataList = new ArrayList<>();
        // No getParams override, so the body is empty and the server has only the headers to tell
        // whose list to return.
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestListWatchlist,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dt = jsonArray.getJSONObject(i);

                                    String seriesId = dt.has("series_id") ? dt.getString("series_id") : "";
                                    String contentId = dt.getString("content_id");
                                    String title = dt.getString("title");
                                    String poster = dt.getString("poster");
                                    String rating = dt.getString("rating");
                                    String quality = dt.getString("quality");
                                    String age = dt.getString("age") + "+";
                                    String synopsis = dt.getString("synopsis");
                                    String duration = dt.getString("duration");
                                    String artist = "", genreTitle = "";

                                    if (dt.has("genre")) {
                                        JSONArray genreArray = dt.getJSONArray("genre");

                                        if (genreArray.length() > 0) {
                                            for (int j = 0; j < genreArray.length(); j++) {
                                                genreTitle = genreTitle + genreArray.get(j);
                                                if (j < (genreArray.length() - 1)) {
                                                    genreTitle = genreTitle + ", ";
                                                }
                                            }
                                        }
                                    }

                                    if (dt.has("artist")) {
                                        artist = dt.getString("artist");
                                    }

                                    String url = "";
                                    if (dt.has("detail_url")) {
                                        url = dt.getString("detail_url");
                                    }

                                    String player = "";
                                    if (dt.has("video")) {
                                        player = dt.getString("video");
                                    }

                                    String videoType = "";
                                    if (dt.has("video_type")) {
                                        videoType = dt.getString("video_type");
                                    }

                                    dataList.add(new FilmModel(contentId, seriesId, title, poster, rating, quality, age,
                                            genreTitle, synopsis, duration, artist, player, url, "",
                                            "", 0, 0, false, videoType, 0.0, 0.0));
                                }

                                // The entire watchlist arrives in one callback; there is no
                                // paging.
                                listener.onRequestCallBack(dataList);

                            } else {
                                listener.onDataIsEmpty();
                            }
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("APPID_INVALID")) {
                                listener.onRequestError(context.getString(R.string.APPID_INVALID));
                            } else if (jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                                listener.onRequestError(context.getString(R.string.HEADER_NOT_COMPLETE));
                            } else {
                                listener.onRequestError(context.getString(R.string.CONTENT_NOT_FOUND));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error ->
                        listener.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }
        };

        // exec queues the request and registers the listener that later dismisses the dialog shown
        // at the start.
        exec();
    }

    /**
     * Asks the server whether a content item, or one item of a series, is in the watchlist,
     * without showing a dialog. The answer arrives as a single string through response.
     */
    public void onCekWatchlist(final String contentId, final String seriesId, final CheckCallBack listener) {
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestCekWatchlist,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Success is reported as Constant.SUCCESS; a failed status passes the
                        // server's own message text, and network errors pass localized text or an
                        // empty string, so callers should compare against Constant.SUCCESS rather
                        // than test for emptiness.
                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed, or a failed status without a message, only
                        // prints the trace; the listener receives no response in that case.
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // content_id is always sent; series_id is added only when it is not empty, so ""
                // means a standalone item. seriesId must not be null, because equalsIgnoreCase is
                // called on it.
                Map<String, String> param = new HashMap<String, String>();

                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        // Queued through exec even though this call shows no dialog.
        exec();
    }

    /**
     * Adds an item to the watchlist, showing the progress dialog first. Parameters and the
     * response contract match onCekWatchlist: SUCCESS on status 1, otherwise the server's message
     * or an error string.
     */
    public void onRequestSetWatchlist(final String contentId, final String seriesId, final CheckCallBack listener) {
        createDialog();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestSetWatchlist,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // Same rule as the check call: series_id is sent only for a non-empty series id,
                // which must not be null.
                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        // exec registers the listener that dismisses the dialog created at the start of this call.
        exec();
    }

    /**
     * Removes an item from the watchlist with the same parameters and the same single-string
     * response contract as adding it; a progress dialog is shown while it runs.
     */
    public void onRequestUnsetWatchlist(final String contentId, final String seriesId, final CheckCallBack listener) {
        createDialog();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestUnsetWatchlist,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // The same content and optional series keys identify the item to remove.
                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        exec();
    }

    /**
     * Marks an item as a favorite, showing the progress dialog; the server's status and message
     * are reported exactly as in the watchlist calls.
     */
    public void onRequestSetFavorite(final String contentId, final String seriesId, final CheckCallBack listener) {
        createDialog();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestSetFavorite,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // content_id is always sent, series_id only for a non-empty series id.
                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        exec();
    }

    /**
     * Checks whether an item is a favorite without showing a dialog; as with the watchlist check,
     * SUCCESS means yes and any other string is the server's message or an error text.
     */
    public void onRequestCekFavorite(final String contentId, final String seriesId, final CheckCallBack listener) {
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestCekFavorite,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A parse failure only prints the trace and leaves the listener uncalled.
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        exec();
    }

    /**
     * Removes an item from the favorites, showing the progress dialog; same parameters and
     * response contract as setting it.
     */
    public void onRequestUnsetFavorite(final String contentId, final String seriesId, final CheckCallBack listener) {
        createDialog();
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestUnsetFavorite,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {
                            listener.response(Constant.SUCCESS);
                        } else {
                            listener.response(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error ->
                        listener.response(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();

                // Identifies the item the same way as the other favorite calls.
                param.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    param.put("series_id", seriesId);
                }

                return param;
            }
        };

        exec();
    }

    /**
     * Asks Constant.requestDownload for a downloadable video address for one item. Success passes
     * the URL to onVideoFile; failures split into not-premium, token-expired and request-error
     * callbacks. No dialog is shown.
     */
    public void onRequestDownloadVideoURL(final String contentId, final String seriesId, final DownloadCallBack listener) {
        this.stringRequest = new StringRequest(Request.Method.POST, Constant.requestDownload,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getInt("status") == 1) {

                            // On success both the data object and its "url" key are required;
                            // either missing reports a parse error through onErrorRequest.
                            JSONObject dtObject = jsonObject.getJSONObject("data");
                            String url = dtObject.getString("url");

                            listener.onVideoFile(url);

                        } else {
                            // Only the exact MEMBER_NOT_PREMIUM message, compared without case,
                            // leads to onMemberNotPremium.
                            if (jsonObject.getString("message").equalsIgnoreCase("MEMBER_NOT_PREMIUM")) {
                                listener.onMemberNotPremium();
                            } else {
                                // Every other failed status, whatever its message, is treated as
                                // an expired token.
                                listener.onTokenExpired();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures reach onErrorRequest with the localized parse error text,
                        // the same callback used for network errors.
                        listener.onErrorRequest(context.getString(R.string.parse_error));
                    }
                },
                error ->
                        listener.onErrorRequest(error instanceof TimeoutError ? context.getString(R.string.time_out) : error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) : error instanceof AuthFailureError ? context.getString(R.string.auth_error) : error instanceof ServerError ? context.getString(R.string.server_error) : error instanceof NetworkError ? context.getString(R.string.network_error) : error instanceof ParseError ? context.getString(R.string.parse_error) : "")
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built like the watchlist and favorite parameters: content_id always, series_id
                // only when seriesId is non-empty and never null.
                Map<String, String> params = new HashMap<>();
                params.put("content_id", contentId);
                if (!seriesId.equalsIgnoreCase("")) {
                    params.put("series_id", seriesId);
                }
                return params;
            }
        };

        // Queued through exec, so its finish can dismiss a dialog left by another call on this
        // instance.
        exec();
    }

    /**
     * Queues the request prepared by the caller and registers a finished listener on the shared
     * queue. Volley calls such listeners for every request on the queue once it finishes, whether
     * it succeeded, failed or was cancelled, and each added listener stays registered afterwards.
     */
    private void exec() {
        // Adding the request hands it to the dispatch threads; the response and error callbacks
        // run later, after this method has returned.
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> {
            // The dialog field is read when the listener runs, so whichever dialog this instance
            // holds at that moment is dismissed; null or an already hidden dialog is left alone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a new progress dialog built from R.layout.layout_progress_bar, replacing any dialog
     * this instance already shows so at most one is visible per instance.
     */
    private void createDialog() {
        // Any exception here, such as one from showing a dialog on a context that cannot host a
        // window, is ignored, so the request that follows is still sent without a spinner.
        try {
            LayoutInflater inflaterProgress = LayoutInflater.from(context);
            // Inflated with no parent, so no layout parameters from a parent are applied; the
            // dialog supplies the window.
            @SuppressLint("InflateParams") View view = inflaterProgress.inflate(R.layout.layout_progress_bar, null);
            // The old dialog is dismissed before the field is replaced; without this the earlier
            // one would stay on screen with nothing left referring to it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(context);
            dialog.setContentView(view);
            // The user may close the spinner with back or by touching outside it; that only hides
            // the dialog and does not cancel the request, whose callback still runs.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Shown immediately, before the request is built, and stays until a finished listener
            // or the user dismisses it.
            dialog.show();
        } catch (Exception ignored) {
        }
    }

}
