/*
 * Wraps four backend calls used to buy a package: listing packages, listing payment channels for a
 * package, creating a buy order, and posting caller-supplied data to the notify endpoint. Each
 * public method builds a Volley POST StringRequest into the shared stringRequest field, adds
 * headers from Helper.headerParams with the device id and language fixed at construction, and
 * hands it to exec, which queues it. Three of the four methods first show a blocking progress
 * dialog through createDialog, and a finished-request listener on the queue dismisses it.
 * Responses are parsed as JSON whose status field equals 1 on success, and results go to the
 * caller's listener on Volley's main-thread delivery.
 */
package com.lorrero.genflix.connection;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.lorrero.genflix.connection.listener.InAppCallBack;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.PaymentChannelModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageRequest {

    private Context context;
    /**
     * At most one progress dialog is tracked: createDialog replaces it and the queue's finished
     * listener dismisses it.
     */
    private Dialog dialog;
    /**
     * Holds only the most recently built request, so each public method assigns it before calling
     * exec, which queues whatever is stored here.
     */
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private String deviceId;
    private String lang;

    public PackageRequest(Context context) {
        this.context = context;
        deviceId = Helper.getDeviceId(context);

        // Any stored language other than the English code, including unexpected values, results in
        // "id".
        if (SharePref.getmInstance(context).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE)) {
            lang = "en";
        } else {
            lang = "id";
        }

        // The field is always null in a fresh instance, so each PackageRequest builds its own
        // queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Fetches the package list with no body parameters, delivering PackageListModel items, an
     * empty signal, or an error message to dataCallBack.
     */
    public void onRequestListPackage(DataCallBack dataCallBack) {
        createDialog(false);

        // A new list per call keeps results of separate requests from mixing.
        ArrayList<PackageListModel> arrayList = new ArrayList<>();
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestPackageList, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing status, data, message or item field throws JSONException, which is
                // printed and reported as a parse error.
                if (jsonObject.getInt("status") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jso = jsonArray.getJSONObject(i);
                            String packageId = jso.getString("package_id");
                            String packageCode = jso.getString("package_code");
                            String title = jso.getString("title");
                            String description = jso.getString("description");
                            String price = jso.getString("price");
                            String duration = jso.getString("duration");

                            arrayList.add(new PackageListModel(packageId, packageCode, title, description, price, duration));
                        }
                        // The list is delivered only after every item parsed, so the caller never
                        // receives a partial list.
                        dataCallBack.onRequestCallBack(arrayList);
                    } else {
                        dataCallBack.onDataIsEmpty();
                    }
                } else {
                    // Example: {"status":0,"message":"header_not_complete"} matches
                    // case-insensitively and sends the error INVALID_TOKEN_OR_TOKEN_EXPIRED, while
                    // {"status":0,"message":"NO_DATA"} goes to onDataIsEmpty.
                    if (jsonObject.getString("message").equalsIgnoreCase("INVALID_TOKEN_OR_TOKEN_EXPIRED") ||
                            jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                        dataCallBack.onRequestError("INVALID_TOKEN_OR_TOKEN_EXPIRED");
                    } else {
                        dataCallBack.onDataIsEmpty();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                dataCallBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, volleyError -> {
            // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
            // first or it would get the generic network message; any error type not listed gives
            // an empty string.
            dataCallBack.onRequestError(volleyError instanceof TimeoutError ? context.getString(R.string.time_out) :
                    volleyError instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                            volleyError instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                    volleyError instanceof ServerError ? context.getString(R.string.server_error) :
                                            volleyError instanceof NetworkError ? context.getString(R.string.network_error) :
                                                    volleyError instanceof ParseError ? context.getString(R.string.parse_error) : "");
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Called by Volley when the request is sent, so the device id and language
                // captured in the constructor go with every request.
                return Helper.headerParams(context, deviceId, lang);
            }
        };
        exec();
    }

    /**
     * Fetches payment channels for packageId, sent as a form parameter; besides the token handling
     * of the package list, a PROFILE_NOT_COMPLETE message becomes its own error.
     */
    public void onRequestPaymentChannel(String packageId, DataCallBack dataCallBack) {
        createDialog(false);

        ArrayList<PaymentChannelModel> arrayList = new ArrayList<>();
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestPaymentChannel, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("status") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jso = jsonArray.getJSONObject(i);
                            String package_id = jso.getString("package_id");
                            String payment_channel_id = jso.getString("payment_channel_id");
                            String description = jso.getString("description");
                            String icon = jso.getString("icon");
                            boolean direct = false;
                            // Channels without a direct field default to false rather than failing
                            // the whole parse.
                            if (jso.has("direct")) {
                                direct = jso.getBoolean("direct");
                            }

                            arrayList.add(new PaymentChannelModel(package_id, payment_channel_id, description, icon, direct));
                        }
                        dataCallBack.onRequestCallBack(arrayList);
                    } else {
                        dataCallBack.onDataIsEmpty();
                    }
                } else {
                    if (jsonObject.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)
                            || jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                        dataCallBack.onRequestError(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                    } else if (jsonObject.getString("message").equalsIgnoreCase(Constant.PROFILE_NOT_COMPLETE)){
                        dataCallBack.onRequestError(Constant.PROFILE_NOT_COMPLETE);
                    }  else {
                        dataCallBack.onDataIsEmpty();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dataCallBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, volleyError -> {
            dataCallBack.onRequestError(volleyError instanceof TimeoutError ? context.getString(R.string.time_out) :
                    volleyError instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                            volleyError instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                    volleyError instanceof ServerError ? context.getString(R.string.server_error) :
                                            volleyError instanceof NetworkError ? context.getString(R.string.network_error) :
                                                    volleyError instanceof ParseError ? context.getString(R.string.parse_error) : "");
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("package_id", packageId);
                return params;
            }
        };
        exec();
    }

    /**
     * Creates an order for the chosen package and channel; unlike the other methods it shows no
     * progress dialog, though the queue's finished listener still dismisses any dialog that is
     * open.
     */
    public void onRequestBuy(String packageId, String paymentChannelId, InAppCallBack inAppRequestCallBack) {

        stringRequest = new StringRequest(Request.Method.POST, Constant.requestPackageBuy, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("status") == 1) {
                    // Here data is a single object; if any of the six keys is missing, the
                    // JSONException path reports a parse error and no partial map reaches the
                    // callback.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Map<String, String> params = new HashMap<>();
                    params.put("order_id", data.getString("order_id"));
                    params.put("member_id", data.getString("member_id"));
                    params.put("customer_id", data.getString("customer_id"));
                    params.put("package_id", data.getString("package_id"));
                    params.put("package_duration", data.getString("package_duration"));
                    params.put("google_productId", data.getString("google_productId"));

                    inAppRequestCallBack.onInAppRequestResult(params);
                } else {
                    // Token failures are reported through onRequestError with the constant, not
                    // through onTokenExpired.
                    if (jsonObject.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)
                            || jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                        inAppRequestCallBack.onRequestError(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                inAppRequestCallBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, volleyError -> {
            inAppRequestCallBack.onRequestError(volleyError instanceof TimeoutError ? context.getString(R.string.time_out) :
                    volleyError instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                            volleyError instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                    volleyError instanceof ServerError ? context.getString(R.string.server_error) :
                                            volleyError instanceof NetworkError ? context.getString(R.string.network_error) :
                                                    volleyError instanceof ParseError ? context.getString(R.string.parse_error) : "");
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("package_id", packageId);
                params.put("payment_channel_id", paymentChannelId);
                return params;
            }
        };
        exec();
    }

    /**
     * Posts the caller's map plus package_name; status 1 gives onRequestSuccess,
     * GOOGLE_ORDER_ID_ALREADY_CLAIM and token messages become errors, and any other message is
     * logged and reported as onRequestFailed.
     */
    public void onRequestNotifyToServer(Map<String, String> postData, RequestCallBack requestCallBack) {
        createDialog(false);

        stringRequest = new StringRequest(Request.Method.POST, Constant.requestNotifyToServer, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getInt("status") == 1) {
                    requestCallBack.onRequestSuccess();
                } else {
                    if (jsonObject.getString("message").equalsIgnoreCase("GOOGLE_ORDER_ID_ALREADY_CLAIM")) {
                        requestCallBack.onRequestError("GOOGLE_ORDER_ID_ALREADY_CLAIM");
                    } else if (jsonObject.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)
                            || jsonObject.getString("message").equalsIgnoreCase("HEADER_NOT_COMPLETE")) {
                        requestCallBack.onRequestError(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                    } else {
                        Log.e("PACKAGEREQUEST", "onRequestNotifyToServer() - " + jsonObject.getString("message"));
                        requestCallBack.onRequestFailed();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestCallBack.onRequestError(context.getString(R.string.parse_error));
            }
        }, volleyError -> {
            // The message is chosen before the body is read, so the callback gets it whether or
            // not a response body exists.
            String errorMessage = volleyError instanceof TimeoutError ? context.getString(R.string.time_out) :
                    volleyError instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                            volleyError instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                    volleyError instanceof ServerError ? context.getString(R.string.server_error) :
                                            volleyError instanceof NetworkError ? context.getString(R.string.network_error) :
                                                    volleyError instanceof ParseError ? context.getString(R.string.parse_error) : "";

            // timeouts and missing connections come without a network response
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                String errorResult = "";
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    errorResult = new String(volleyError.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The decoded body is only logged; the caller still receives the mapped message
                // from above.
                Log.e("HAHA", errorResult);
            }
            requestCallBack.onRequestError(errorMessage);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Writes into the caller's map, so the caller sees package_name afterwards;
                // repeated getParams calls just overwrite the same key.
                postData.put("package_name", "com.lorrero.genflix");
                return postData;
            }
        };
        exec();
    }

    /**
     * Queues the current request; the finished listener fires for every request on this queue,
     * success or failure, and dismisses whichever dialog is current at that moment. Each call
     * registers one more listener, and the isShowing check lets them all run the same dismissal
     * without error.
     */
    private void exec() {
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(request -> {
            if (dialog != null) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**
     * Shows a modal "please wait" dialog built from layout_progress_bar, first dismissing one
     * still showing from an earlier call so only one is on screen; cancelable controls both
     * back-button and outside-touch dismissal, and every caller here passes false.
     */
    private void createDialog(boolean cancelable) {

        // Any exception while inflating or showing is swallowed, so the request still goes out
        // without a dialog.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null);
            ((TextView) view.findViewById(R.id.layout_progress_bar_text)).setText(context.getString(R.string.please_wait_only));
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        } catch (Exception e) {

        }
    }
}
