package com.lorrero.genflix.ui.fragment.listener;

/**
 * Set on MainActivity by a fragment; takes every back press while it is set.
 */
public interface OnBackPressedCallBack {
    void backClicked();
}
