/*
 * Builds Volley string requests for three home-screen feeds: the category list, the films of one
 * category page, and the carousel. Each one parses its JSON reply into a list of model objects.
 * The constructor resolves the device id and the language code once, and every request sends them
 * as headers. Each public method stores its request in a shared field and then calls exec, which
 * queues it. The first exec also registers a single finished listener on the queue that closes the
 * progress dialog, and only the carousel call creates that dialog.
 */
package com.lorrero.genflix.connection;

import android.app.Dialog;
import android.content.Context;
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
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.model.CategoryModel;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley wrapper for the home screen requests. Every call reports through DataCallBack:
 * onRequestCallBack with a non-empty list, onDataIsEmpty when status is not 1 or data is empty,
 * and onRequestError with a localized message. A JSONException is printed and then reported
 * through onRequestError with the parse error message.
 */
public class HomeRequest {
    /**
     * Each instance owns its queue, and every request and the finished listener of this object go
     * through it.
     */
    private RequestQueue requestQueue;
    /**
     * Holds only the latest request. Each public method overwrites it and then calls exec right
     * away, so the request that was just built is the one queued.
     */
    private StringRequest stringRequest;
    /**
     * Progress dialog shown by the carousel call and closed by the finished listener; it stays
     * null until createDialog first runs.
     */
    private Dialog dialog;
    private Context context;

    /**
     * Both values are fixed when the object is built. If the stored language changes later, the
     * headers of an existing instance do not change.
     */
    private String deviceId, lang;
    /**
     * Set by the first exec, so the queue gets exactly one finished listener no matter how many
     * requests this object sends.
     */
    private boolean finishedListenerAdded;

    public HomeRequest(Context context) {
        this.context = context;

        deviceId = Helper.getDeviceId(context);
        // The code is "en" only when the stored language equals Constant.ENGLISH_LANGUAGE_CODE,
        // ignoring case; any other stored value, including an unknown one, gives "id".
        if (SharePref.getmInstance(context).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE)) {
            lang = "en";
        }else {
            lang = "id";
        }

        // Fields of a new instance start as null, so this check is always true here and each
        // HomeRequest makes its own queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Requesting and set all category in home fragment
     * @param callBack info request
     *
     */
    public void onRequestCategoryHome(DataCallBack callBack){
        // A new list is made for each call and filled inside the response lambda. The callback
        // gets it only after every category has parsed.
        ArrayList<CategoryModel> categoryModelList = new ArrayList<>();
        // POST to Constant.requestContent with "home" appended. No form parameters are sent, only
        // the headers below.
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestContent + "home", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                // getInt throws when "status" is missing or not a number, which leads to the
                // parse-error path. Any status other than 1 counts as empty data, not as an error.
                if (obj.getInt("status") == 1) {
                    JSONArray category = obj.getJSONArray("data");
                    if (category.length() > 0) {
                        /** Get all object in category**/
                        for (int i = 0; i < category.length(); i++) {
                            // getString and getInt throw when a key is absent, so one malformed
                            // category stops the loop and reports a parse error. No partial list
                            // is ever delivered.
                            JSONObject categoryObj = category.getJSONObject(i);

                            String categoryID = categoryObj.getString("category_id");
                            String categoryTitle = categoryObj.getString("title");
                            int seriesOnly = categoryObj.getInt("series_only");
                            String detailUrl = categoryObj.getString("detail_url");

                            // Every category starts with its last flag set to false; the response
                            // does not supply it.
                            categoryModelList.add(new CategoryModel(
                                    categoryID,
                                    categoryTitle,
                                    detailUrl,
                                    seriesOnly,
                                    false));
                        }
                        callBack.onRequestCallBack(categoryModelList);
                    }else {
                        callBack.onDataIsEmpty();
                    }
                }else {
                    callBack.onDataIsEmpty();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, error -> {
            // Stays empty when the error matches none of the listed types, so onRequestError can
            // receive "". NoConnectionError is a subclass of Volley's NetworkError, so it must be
            // tested before NetworkError, or it would get the generic network message.
            String errMsg = "";
            if (error instanceof TimeoutError) {
                errMsg = context.getString(R.string.time_out);
            } else if (error instanceof NoConnectionError) {
                errMsg = context.getString(R.string.please_turn_on_connection);
            } else if (error instanceof AuthFailureError) {
                errMsg = context.getString(R.string.auth_error);
            } else if (error instanceof ServerError) {
                errMsg = context.getString(R.string.server_error);
            } else if (error instanceof NetworkError) {
                errMsg = context.getString(R.string.network_error);
            } else if (error instanceof ParseError) {
                errMsg = context.getString(R.string.parse_error);
            }
            callBack.onRequestError(errMsg);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the device id and language captured in the constructor.
                return Helper.headerParams(context, deviceId, lang);
            }
        };

        exec();
    }

    /**
     * category is used as the full request URL, such as a detail_url taken from a category. offset
     * and limit are sent as form parameters exactly as passed in.
     */
    public void onRequestHomePerCategory(String category, String offset, String limit, DataCallBack dataCallBack){
        ArrayList<FilmModel> filmModelList = new ArrayList<>();
        stringRequest = new StringRequest(Request.Method.POST, category, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getInt("status") == 1) {
                    JSONArray data = obj.getJSONArray("data");
                    if (data.length() > 0) {
                        /** Looping json array **/
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataObj = data.getJSONObject(i);

                            String contentId = dataObj.getString("content_id");
                            String judul = dataObj.getString("title");
                            String poster = dataObj.getString("poster");
                            String rating = dataObj.getString("rating");
                            String quality = dataObj.getString("quality");
                            String age = dataObj.getString("age");
                            String synopsis = dataObj.getString("synopsis");
                            String duration = dataObj.getString("duration");
                            // The genre array is joined with ", ". For example, ["Action","Drama"]
                            // becomes "Action, Drama". The separator is added only before another
                            // element, so there is no trailing comma, and an absent or empty array
                            // leaves "".
                            String genre = "";

                            /** Check if json has genre**/
                            if(dataObj.has("genre")) {
                                JSONArray arrayGenre = dataObj.getJSONArray("genre");
                                if (arrayGenre.length() > 0) {
                                    for(int a = 0; a < arrayGenre.length(); a++){
                                        // get returns an Object, and concatenation uses its string
                                        // form, so a numeric entry appears as its digits.
                                        genre += arrayGenre.get(a);

                                        if (a < arrayGenre.length()-1) {
                                            genre += ", ";
                                        }
                                    }
                                }
                            }

                            /** Checking jsonobject series_id**/
                            String seriesId = "";
                            // Each optional field falls back to "" when its key is missing, unlike
                            // the required fields above, which abort the whole parse.
                            if (dataObj.has("series_id")){
                                seriesId = dataObj.getString("series_id");
                            }

                            String artist = "";
                            if (dataObj.has("artist")){
                                artist = dataObj.getString("artist");
                            }

                            String shareText = "";
                            if (dataObj.has("sharetext")){
                                shareText = dataObj.getString("sharetext");
                            }

                            /** Checking jsonobject detail_url**/
                            String detailUrl = "";
                            if (dataObj.has("detail_url")){
                                detailUrl = dataObj.getString("detail_url");
                            }

                            /** Checking jsonobject video**/
                            String av = "";
                            if (dataObj.has("video")){
                                av = dataObj.getString("video");
                            }

                            /** Checking jsonobject video_type**/
                            String videoType = "";
                            if (dataObj.has("video_type")){
                                videoType = dataObj.getString("video_type");
                            }

                            String playRestrict = "";
                            if (dataObj.has("play_restrict")){
                                playRestrict = dataObj.getString("play_restrict");
                            }

                            // The last five arguments are fixed values (0, 0, false, 0.0, 0.0)
                            // that this response never fills.
                            filmModelList.add(new FilmModel(
                                    contentId,
                                    seriesId,
                                    judul,
                                    poster,
                                    rating,
                                    quality,
                                    age,
                                    genre,
                                    synopsis,
                                    duration,
                                    artist,
                                    av,
                                    detailUrl,
                                    shareText,
                                    playRestrict,
                                    0,
                                    0,
                                    false,
                                    videoType,
                                    0.0,
                                    0.0));
                        }
                        // The callback runs once per response with the whole page, after the loop
                        // over every item has finished.
                        dataCallBack.onRequestCallBack(filmModelList);
                    }else {
                        dataCallBack.onDataIsEmpty();
                    }
                }else {
                    dataCallBack.onDataIsEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dataCallBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, error -> {
            String errMsg = "";
            if (error instanceof TimeoutError) {
                errMsg = context.getString(R.string.time_out);
            } else if (error instanceof NoConnectionError) {
                errMsg = context.getString(R.string.please_turn_on_connection);
            } else if (error instanceof AuthFailureError) {
                errMsg = context.getString(R.string.auth_error);
            } else if (error instanceof ServerError) {
                errMsg = context.getString(R.string.server_error);
            } else if (error instanceof NetworkError) {
                errMsg = context.getString(R.string.network_error);
            } else if (error instanceof ParseError) {
                errMsg = context.getString(R.string.parse_error);
            }
            dataCallBack.onRequestError(errMsg);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            // For a POST, Volley sends this map as the form body. The values are captured from the
            // method's arguments when the request is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("offset", offset);
                params.put("limit", limit);
                return params;
            }
        };
        exec();
    }

    public void onRequestCarousel(DataCallBack callBack){
        ArrayList<CarouselModel> list = new ArrayList<>();
        // Only this request shows a progress dialog. It appears before the request is queued and
        // is closed by the finished listener that exec adds. Passing true lets the user close it
        // with back or a touch outside.
        createDialog(true);
        // Plain GET with headers and no form parameters, unlike the two POST calls.
        stringRequest = new StringRequest(Request.Method.GET, Constant.requestCarousel, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getInt("status") == 1) {
                    JSONArray arr = obj.getJSONArray("data");
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject dataObj = arr.getJSONObject(i);

                            /** Set title **/
                            String carouselTitle = "";
                            if (dataObj.has("title")) {
                                carouselTitle = dataObj.getString("title");
                            }

                            /** Set carousel rating **/
                            String carouselRating = "";
                            if (dataObj.has("rating")) {
                                carouselRating = dataObj.getString("rating");
                            }

                            /** Set carousel favorite **/
                            String carouselFavorite = "";
                            if (dataObj.has("favorite")){
                                carouselFavorite = dataObj.getString("favorite");
                            }

                            /** Set small, medium and large poster images**/
                            JSONObject imgObject = dataObj.getJSONObject("poster");
                            String[] carouselPoster = {imgObject.getString("s"),
                                    imgObject.getString("m"), imgObject.getString("l")};

                            // detail_url and type are required; a missing one aborts parsing like
                            // a missing poster.
                            String detailUrl = dataObj.getString("detail_url");

                            String type = dataObj.getString("type");

                            list.add(new CarouselModel(
                                    carouselTitle,
                                    carouselRating,
                                    carouselFavorite,
                                    carouselPoster,
                                    detailUrl,
                                    type));
                        }
                        // The list reaches the callback only when the data array is non-empty and
                        // every item parsed.
                        callBack.onRequestCallBack(list);
                    }else {
                        callBack.onDataIsEmpty();
                    }
                }else {
                    callBack.onDataIsEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, error -> {
            String errMsg = "";
            if (error instanceof TimeoutError) {
                errMsg = context.getString(R.string.time_out);
            } else if (error instanceof NoConnectionError) {
                errMsg = context.getString(R.string.please_turn_on_connection);
            } else if (error instanceof AuthFailureError) {
                errMsg = context.getString(R.string.auth_error);
            } else if (error instanceof ServerError) {
                errMsg = context.getString(R.string.server_error);
            } else if (error instanceof NetworkError) {
                errMsg = context.getString(R.string.network_error);
            } else if (error instanceof ParseError) {
                errMsg = context.getString(R.string.parse_error);
            }
            // Same mapping as in the other two requests, including "" for unmatched error types.
            callBack.onRequestError(errMsg);
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }
        };

        exec();
    }

    private void exec() {
        // The request is queued every time; only the listener setup below is skipped after the
        // first call.
        requestQueue.add(stringRequest);
        if (finishedListenerAdded) {
            return;
        }
        finishedListenerAdded = true;
        // Volley calls this after each request on this queue finishes, whether it succeeded,
        // failed or was cancelled, not only after the carousel request. It closes whatever dialog
        // the field holds at that moment.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
            @Override
            public void onRequestFinished(Request request) {
                // dialog is still null when this instance has sent only category or film requests,
                // and the check covers that case.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private void createDialog(boolean cancelable) {
        try{
            // Any exception thrown while inflating, building or showing the dialog is caught below
            // and ignored. onRequestCarousel then goes on and queues its request without a dialog.
            View customView = LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null);

            // Each call replaces the dialog field, so one still on screen is dismissed first; the
            // finished listener closes the latest.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Built on the context passed to the constructor.
            dialog = new Dialog(context);
            dialog.setContentView(customView);
            dialog.setCancelable(cancelable);
            // One flag controls both cancelling with back and cancelling by a touch outside the
            // dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        } catch (Exception e) {}
    }
}
