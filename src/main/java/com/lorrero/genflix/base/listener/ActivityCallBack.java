/*
 * Receives the OK or cancel choice after an alert dialog closes.
 */
package com.lorrero.genflix.base.listener;

public interface ActivityCallBack {
    void onOK();
    void onCancel();
}
