/*
 * Parameterless callback fired when a button is clicked, carrying no data.
 */
package com.lorrero.genflix.adapter.listener;

public interface ButtonClickedCallBack {
    void onButtonClicked();
}
