/*
 * Listener receiving the buy request's result map, an error message, or token expiry.
 */
package com.lorrero.genflix.connection.listener;

import java.util.Map;

public interface InAppCallBack {
    void onInAppRequestResult(Map<String, String> result);
    void onRequestError(String message);
    void onTokenExpired();
}
