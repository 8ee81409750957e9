/*
 * Listener for requests without a payload: success, failure, error message, or token expiry.
 */
package com.lorrero.genflix.connection.listener;

public interface RequestCallBack {
    void onRequestSuccess();
    void onRequestFailed();
    void onRequestError(String message);
    void onTokenExpired();
}
