/*
 * Describes one package as six strings: id, code, title, description, price and duration. Price
 * and duration stay as text and are never parsed here. writeToParcel writes the six strings in
 * declaration order, and CREATOR rebuilds an instance through the protected constructor, which
 * reads them back in that same order.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageListModel implements Parcelable {
    /**
     * Every field is a String, so values such as price reach callers unchanged, with no numeric
     * checking.
     */
    String package_id, package_code, title, description, price, duration;

    public PackageListModel(String package_id, String package_code, String title, String description, String price, String duration) {
        this.package_id = package_id;
        this.package_code = package_code;
        this.title = title;
        this.description = description;
        this.price = price;
        this.duration = duration;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getPackage_code() {
        return package_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.package_id);
        dest.writeString(this.package_code);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.price);
        dest.writeString(this.duration);
    }

    /**
     * Must read package_id, package_code, title, description, price, duration in this order; any
     * swap would assign values to the wrong fields with no error.
     */
    protected PackageListModel(Parcel in) {
        this.package_id = in.readString();
        this.package_code = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        this.duration = in.readString();
    }

    public static final Parcelable.Creator<PackageListModel> CREATOR = new Parcelable.Creator<PackageListModel>() {
        @Override
        public PackageListModel createFromParcel(Parcel source) {
            return new PackageListModel(source);
        }

        @Override
        public PackageListModel[] newArray(int size) {
            return new PackageListModel[size];
        }
    };
}
