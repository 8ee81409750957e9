/*
 * Callback reporting the PackageListModel whose row button the user clicked.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.PackageListModel;

public interface PackageCallBack {
    void onButtonClicked(PackageListModel model);
}
