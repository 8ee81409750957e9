/*
 * Describes one payment channel for a package: package id, channel id, description, icon string
 * and a direct flag, all fixed at construction. The Parcelable methods write four strings and then
 * the flag as a byte. The protected constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentChannelModel implements Parcelable {
    String packageId, paymentChannelId, desc, icon;
    boolean direct;

    public PaymentChannelModel(String packageId, String paymentChannelId, String desc, String icon, boolean direct) {
        this.packageId = packageId;
        this.paymentChannelId = paymentChannelId;
        this.desc = desc;
        this.icon = icon;
        this.direct = direct;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPaymentChannelId() {
        return paymentChannelId;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDirect() {
        return direct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageId);
        dest.writeString(this.paymentChannelId);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        // The boolean direct is stored as a single byte, 1 or 0.
        dest.writeByte(this.direct ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads four strings then one byte, matching writeToParcel; any nonzero byte restores direct
     * as true.
     */
    protected PaymentChannelModel(Parcel in) {
        this.packageId = in.readString();
        this.paymentChannelId = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.direct = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PaymentChannelModel> CREATOR = new Parcelable.Creator<PaymentChannelModel>() {
        @Override
        public PaymentChannelModel createFromParcel(Parcel source) {
            return new PaymentChannelModel(source);
        }

        @Override
        public PaymentChannelModel[] newArray(int size) {
            return new PaymentChannelModel[size];
        }
    };
}
