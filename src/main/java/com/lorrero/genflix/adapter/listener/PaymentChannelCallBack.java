/*
 * Callback reporting the PaymentChannelModel the user tapped in a channel list.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.PaymentChannelModel;

public interface PaymentChannelCallBack {
    void onChannelClicked(PaymentChannelModel channelModel);
}
