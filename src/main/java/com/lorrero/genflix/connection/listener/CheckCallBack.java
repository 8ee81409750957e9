/*
 * Callback that receives one raw response string.
 */
package com.lorrero.genflix.connection.listener;

public interface CheckCallBack {
    void response(String response);
}
