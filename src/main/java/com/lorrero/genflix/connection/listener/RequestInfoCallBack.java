/*
 * Like a plain request listener, but success carries a title, a message and a status string.
 */
package com.lorrero.genflix.connection.listener;

public interface RequestInfoCallBack {
    void onRequestSuccess(String title, String message, String status);
    void onRequestFailed();
    void onRequestError(String message);
    void onTokenExpired();
}
