/*
 * Callback reporting which ShareModel entry was tapped in a share list.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.ShareModel;

public interface ContentShareCallBack {
    void onSosmedClicked(ShareModel shareModel);
}
