/*
 * Sends member-account calls to the backend as Volley POST requests and turns each JSON reply into
 * calls on a callback supplied by the caller. Each public method builds a StringRequest into the
 * shared stringRequest field, attaches form parameters where needed, and passes it to exec, which
 * queues it. Most requests get their headers from Helper.headerParams; password login builds its
 * headers inline. In the handlers that parse the reply, a status of 1 means success, and the login
 * and profile handlers also store the returned user and token through SharePref.userLogin. Several
 * methods first show a progress dialog through createDialog, and a request-finished listener added
 * in exec dismisses it.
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
import com.lorrero.genflix.connection.listener.CheckCallBack;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.connection.listener.RequestInfoCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.UserModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one Context, one RequestQueue, one stringRequest slot and one dialog slot. A
 * second call on the same instance overwrites stringRequest, but the first request has already
 * been added to the queue by then, so it still runs.
 */
public class MemberRequest {
    /**
     * Used for resource strings, SharePref access, the Volley queue, layout inflation and the
     * Dialog built in createDialog.
     */
    private Context context;
    /**
     * The request built by the public method that is currently running; exec reads it right after
     * the method assigns it, so it must be set before exec is called.
     */
    private StringRequest stringRequest;
    /**
     * Created in the constructor, so every instance sends through its own Volley queue.
     */
    private RequestQueue requestQueue;
    /**
     * Both values are computed once in the constructor. deviceId is passed to every header map and
     * also into the event payload in onEventSend.
     */
    private String deviceId, lang;
    /**
     * Progress dialog from the latest createDialog call, or null if none has been created; the
     * finished listener in exec closes it.
     */
    private Dialog dialog;

    public MemberRequest(Context context) {
        this.context = context;
        this.deviceId = Helper.getDeviceId(context);
        // The comparison ignores case. A stored language equal to Constant.ENGLISH_LANGUAGE_CODE
        // gives "en", and any other value gives "id". getLanguage must not return null here, or
        // equalsIgnoreCase throws during construction.
        this.lang = SharePref.getmInstance(context).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE) ? "en" : "id";
        // The field is still null at this point, so a new queue is always created for each
        // instance.
        if (requestQueue == null)
            this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Logs in by sending the auth value as the basic_auth header, with no form body. On status 1
     * it stores the token and profile as the logged-in user and calls onRequestSuccess. The
     * INVALID_TOKEN_OR_TOKEN_EXPIRED message goes to onTokenExpired, and any other message goes to
     * onRequestFailed.
     */
    public void onRequestLogin(String auth, final RequestCallBack callBack) {
        // Not cancelable: neither back nor an outside touch closes it, so it stays up until the
        // finished listener in exec dismisses it.
        createDialog(false);
        // The error lambda below picks a localized message by VolleyError subtype, checked in
        // order; a TimeoutError gives R.string.time_out. In Volley, NoConnectionError extends
        // NetworkError, so it is tested first to get the turn-on-connection text. A type that
        // matches none of the six checks gives an empty string.
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestLogin,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // status is read with getInt, so a missing or non-numeric status throws
                        // JSONException and ends in the catch below.
                        if (root.getInt("status") == 1) {
                            JSONObject data = root.getJSONObject("data");
                            // The token comes from the root object and every other field from
                            // data. premium_days is read as an int and the rest as strings. All
                            // constructor arguments are evaluated before userLogin is called, so
                            // one missing key means userLogin is never reached.
                            SharePref.getmInstance(context)
                                    .userLogin(new UserModel(
                                            root.getString("token"),
                                            data.getString("user_id"),
                                            data.getString("full_name"),
                                            data.getString("email"),
                                            data.getString("phone_number"),
                                            data.getString("gender"),
                                            data.getString("city"),
                                            data.getString("birth_date"),
                                            data.getString("address"),
                                            data.getString("premium_expired"),
                                            data.getInt("premium_days"),
                                            data.getString("register_via")
                                    ));
                            // Runs only after userLogin has been called with the new user.
                            callBack.onRequestSuccess();
                        } else if (root.getString("message").equalsIgnoreCase("INVALID_TOKEN_OR_TOKEN_EXPIRED"))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        // If the response is malformed JSON, or a key read above is missing,
                        // control lands here and the caller gets a parse error. The same holds
                        // for every catch block in this class with an error callback.
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            // The headers are built inline so that auth can go in as basic_auth next to the app
            // id, OS name, app version, device id and language entries.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put(Constant.app_id, Constant.packageName);
                param.put(Constant.os_name, Constant.android);
                param.put(Constant.app_version, Constant.versionApp);
                param.put(Constant.device_id, deviceId);
                param.put(Constant.lang, lang);
                param.put(Constant.basic_auth, auth);
                return param;
            }
        };
        // Queues the request. The response and error lambdas above run later, when Volley delivers
        // the result, which by default happens on the main thread.
        exec();
    }

    /**
     * Logs in with only the common headers from Helper.headerParams, with no auth header or form
     * body, and shows no dialog. Its success path stores the user exactly as onRequestLogin does.
     */
    public void onRequestLoginHE(final RequestCallBack callBack) {
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestLoginHE,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // Besides token expiry, this handler passes a message equal to
                        // Constant.APP_VERSION_DEPRECATED to onRequestError as that constant
                        // itself, not as a localized string, so callers can compare the error text
                        // with the constant.
                        if (root.getInt("status") == 1) {
                            JSONObject data = root.getJSONObject("data");
                            SharePref.getmInstance(context)
                                    .userLogin(new UserModel(
                                            root.getString("token"),
                                            data.getString("user_id"),
                                            data.getString("full_name"),
                                            data.getString("email"),
                                            data.getString("phone_number"),
                                            data.getString("gender"),
                                            data.getString("city"),
                                            data.getString("birth_date"),
                                            data.getString("address"),
                                            data.getString("premium_expired"),
                                            data.getInt("premium_days"),
                                            data.getString("register_via")
                                    ));
                            callBack.onRequestSuccess();
                        } else if (root.getString("message").equalsIgnoreCase("INVALID_TOKEN_OR_TOKEN_EXPIRED"))
                            callBack.onTokenExpired();
                        else if (root.getString("message").equalsIgnoreCase(Constant.APP_VERSION_DEPRECATED))
                            callBack.onRequestError(Constant.APP_VERSION_DEPRECATED);
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This same Helper.headerParams call supplies the headers for every later request
                // except onEventSend, which overrides no headers.
                return Helper.headerParams(context, deviceId, lang);
            }
        };
        exec();
    }

    /**
     * Logs out on the server. This method never touches SharePref; the reply only selects which
     * callback runs.
     */
    public void onRequestLogout(final RequestCallBack callBack) {
        createDialog(false);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestLogout,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // Only status is read, and message only when status is not 1; the rest of
                        // the reply is ignored.
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else if (root.getString("message").equalsIgnoreCase("INVALID_TOKEN_OR_TOKEN_EXPIRED"))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }
        };
        exec();
    }

    /**
     * Fetches the profile, replaces the stored user with it, then reports the time and premium
     * values to the caller. No dialog is shown.
     */
    public void onRequestInfoAccount(final RequestInfoCallBack callBack) {
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestProfil,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        if (root.getInt("status") == 1) {
                            JSONObject data = root.getJSONObject("data");
                            String uid = data.getString("user_id");
                            String fullname = data.getString("full_name");
                            String email = data.getString("email");
                            String phone = data.getString("phone_number");
                            String gender = data.getString("gender");
                            String city = data.getString("city");
                            String address = data.getString("address");
                            String birthdate = data.getString("birth_date");
                            // current_time is passed to the callback and is not stored.
                            String currentTime = data.getString("current_time");
                            String premiumExpired = data.getString("premium_expired");
                            // premium_days is read twice. The string form goes to the callback and
                            // the int form is stored. A value that is not an int fails at getInt
                            // and the caller gets a parse error.
                            String premiumDays = data.getString("premium_days");
                            // The arguments follow the order the login methods use (city, birth
                            // date, address, and so on), so the stored model matches one built at
                            // login. Each successful call overwrites the stored token with the one
                            // in this reply.
                            SharePref.getmInstance(context).userLogin(new UserModel(
                                    root.getString("token"),
                                    uid, fullname, email, phone, gender, city, birthdate, address, premiumExpired, data.getInt("premium_days"), data.getString("register_via")));
                            // For example, a reply with premium_days 30 gives the callback the
                            // string "30", while the stored model gets the int 30.
                            callBack.onRequestSuccess(currentTime, premiumExpired, premiumDays);
                        } else if (root.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }
        };
        exec();
    }

    /**
     * Registers a user_id and password. The form body also carries fixed register_via and store
     * values taken from the getParams override below.
     */
    public void onRequestRegister(String user_id, String password, final RequestCallBack callBack) {
        createDialog(false);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestRegister,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // For this endpoint a UID_ALREADY_EXIST message is reported through
                        // onTokenExpired, so callers of this method read that callback as a user
                        // id that is already taken.
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else if (root.getString("message").equalsIgnoreCase("UID_ALREADY_EXIST"))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            // Volley sends this map as a form-encoded POST body. The map is built when the request
            // is performed, from the captured method arguments.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", user_id);
                param.put("password", password);
                param.put("register_via", "android");
                param.put("store", "Playstore");
                return param;
            }
        };
        exec();
    }

    /**
     * Changes the password. The dialog is cancelable here, and closing it does not cancel the
     * queued request, so the callback still fires afterwards.
     */
    public void onRequestChangePassword(String oldPassword, String newPassword, final RequestCallBack callBack) {
        createDialog(true);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestChangePassword,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // INVALID_OLD_PASSWORD is reported through onTokenExpired, so for this
                        // endpoint that callback means the old password was rejected.
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else if (root.getString("message").equalsIgnoreCase("INVALID_OLD_PASSWORD"))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("old_password", oldPassword);
                param.put("new_password", newPassword);
                return param;
            }
        };
        exec();
    }

    /**
     * Sends the edited profile fields. The stored user is not updated here; within this class,
     * onRequestInfoAccount is what refreshes SharePref from the server.
     */
    public void onRequestUpdateProfil(String fullname, String email, String phoneNumber, String gender, String birth_date, final RequestCallBack callBack) {
        createDialog(true);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestUpdateProfil,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // Each validation message maps to its own localized string through
                        // onRequestError, compared without case; for example, INVALID_EMAIL gives
                        // R.string.invalid_email.
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else if (root.getString("message").equalsIgnoreCase("INVALID_TOKEN_OR_TOKEN_EXPIRED"))
                            callBack.onTokenExpired();
                        else if (root.getString("message").equalsIgnoreCase("INVALID_GENDER"))
                            callBack.onRequestError(context.getString(R.string.invalid_gender));
                        else if (root.getString("message").equalsIgnoreCase("INVALID_BIRTH_DATE"))
                            callBack.onRequestError(context.getString(R.string.invalid_birth_date));
                        else if (root.getString("message").equalsIgnoreCase("INVALID_PHONE_NUMBER"))
                            callBack.onRequestError(context.getString(R.string.invalid_phone_number));
                        else if (root.getString("message").equalsIgnoreCase("INVALID_EMAIL"))
                            callBack.onRequestError(context.getString(R.string.invalid_email));
                        else if (root.getString("message").equalsIgnoreCase("INVALID_FULL_NAME"))
                            callBack.onRequestError(context.getString(R.string.invalid_fullname));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("full_name", fullname);
                param.put("email", email);
                param.put("phone_number", phoneNumber);
                param.put("gender", gender);
                param.put("birth_date", birth_date);
                return param;
            }
        };
        exec();
    }

    /**
     * Asks the server to start a password reset. No dialog is shown and only status is checked.
     */
    public void onRequestForgotPassword(String email, final RequestCallBack callBack) {
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestForgotPassword,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The email argument is sent under the user_id key.
                param.put("user_id", email);
                return param;
            }
        };
        exec();
    }

    /**
     * Completes a reset with the user id, the reset token and the new password. A message matching
     * Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED goes to onTokenExpired.
     */
    public void onResetPassword(String userId, String token, String password, final RequestCallBack callBack) {
        createDialog(false);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestResetPassword,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        if (root.getInt("status") == 1) callBack.onRequestSuccess();
                        else if (root.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            callBack.onTokenExpired();
                        else callBack.onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onRequestError(context.getString(R.string.parse_error));
                    }
                },
                error -> callBack.onRequestError(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", userId);
                param.put("new_password", password);
                param.put("token", token);
                return param;
            }
        };
        exec();
    }

    /**
     * Reports every outcome through one response(String) callback: Constant.SUCCESS on status 1,
     * the matching constant for a recognized server message, or a localized error string on a
     * network failure. Callers tell these cases apart by comparing the string.
     */
    public void onRedeemVoucher(String voucherCode, final CheckCallBack callBack) {
        createDialog(false);
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestRedeemVoucher,
                response -> {
                    try {
                        JSONObject root = new JSONObject(response);
                        // The message is compared without case against each voucher constant in
                        // turn, and the constant itself, not the server text, is passed on.
                        if (root.getInt("status") == 1)
                            callBack.response(Constant.SUCCESS);
                        else if (root.getString("message").equalsIgnoreCase(Constant.VOUCHER_NOT_FOUND))
                            callBack.response(Constant.VOUCHER_NOT_FOUND);
                        else if (root.getString("message").equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            callBack.response(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED);
                        else if (root.getString("message").equalsIgnoreCase(Constant.VOUCHER_IS_EXPIRED))
                            callBack.response(Constant.VOUCHER_IS_EXPIRED);
                        else if (root.getString("message").equalsIgnoreCase(Constant.VOUCHER_ALREADY_REDEEM))
                            callBack.response(Constant.VOUCHER_ALREADY_REDEEM);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> callBack.response(error instanceof TimeoutError ? context.getString(R.string.time_out) :
                        error instanceof NoConnectionError ? context.getString(R.string.please_turn_on_connection) :
                                error instanceof AuthFailureError ? context.getString(R.string.auth_error) :
                                        error instanceof ServerError ? context.getString(R.string.server_error) :
                                                error instanceof NetworkError ? context.getString(R.string.network_error) :
                                                        error instanceof ParseError ? context.getString(R.string.parse_error) : "")) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Helper.headerParams(context, deviceId, lang);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("voucher_code", voucherCode);
                return param;
            }
        };
        exec();
    }

    /**
     * Sends a content event whose reply and error are only logged. No dialog and no callback are
     * involved.
     */
    public void onEventSend(String content_id, String series_id, String event) {
        // The values are joined as given. For example, content_id 12 and event play, with no
        // series and no login, give
        // device_id=<id>&device_type=<Constant.android>&content_id=12&event=play.
        String getparams = "device_id=" + deviceId + "&device_type=" + Constant.android +
                "&content_id=" + content_id + "&event=" + event;
        // An empty series_id leaves the series_id pair out. A null series_id throws
        // NullPointerException here, before any request is built.
        if (!series_id.equalsIgnoreCase(""))
            getparams = getparams + "&series_id=" + series_id;
        // The token pair is added only when SharePref reports a logged-in user.
        if (SharePref.getmInstance(context).isLoggedIn())
            getparams = getparams + "&token=" + SharePref.getmInstance(context).getToken();
        // An anonymous class can capture only effectively final locals, and getparams is
        // reassigned above, so it is copied into a final variable.
        String finalGetparams = getparams;
        // No getHeaders override here, so none of the common header entries are sent with the
        // event.
        stringRequest = new StringRequest(Request.Method.POST, Constant.requestSendEvent,
                response -> Log.e("MEMBERREQUESTEVENT", response),
                error -> Log.e("MEMBERREQUESTEVENT", "error: " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // The whole string travels as a single form field named data, after passing
                // through Helper.base64Encode.
                param.put("data", Helper.base64Encode(finalGetparams));
                return param;
            }
        };
        exec();
    }

    /**
     * Adds the current stringRequest to the queue and registers a finished listener. Volley calls
     * finished listeners when any request in this queue ends, whether it succeeded, failed or was
     * canceled.
     */
    private void exec() {
        requestQueue.add(stringRequest);
        // The null and isShowing checks keep this listener from acting when no dialog was created
        // or the dialog is already closed.
        requestQueue.addRequestFinishedListener(request -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }

    /**
     * Shows the please-wait progress dialog. isCancelable controls both back-button and
     * outside-touch dismissal. Any exception while inflating or showing is caught here, so the
     * calling method still goes on to build and queue its request.
     */
    private void createDialog(boolean isCancelable) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null);
            TextView tv = view.findViewById(R.id.layout_progress_bar_text);
            tv.setText(context.getString(R.string.please_wait_only));
            // A new dialog replaces the field on every call, so one still on screen from an
            // earlier call is dismissed first.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The new dialog is stored in the field so that the finished listener in exec
            // dismisses this instance.
            dialog = new Dialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
        } catch (Exception e) {
        }
    }
}
