/*
 * Stores a category's id, title, detail URL, an int isSeries value and the isTerakhirdilihat flag,
 * all fixed at construction with no setters. writeToParcel and the protected Parcel constructor
 * form a matched pair, with CREATOR as the entry point used to rebuild instances from a Parcel.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryModel implements Parcelable {
    String categoryId, title, detailURL;
    boolean isTerakhirdilihat;
    int isSeries;

    public CategoryModel(String categoryId, String title, String detailURL, int isSeries, boolean isTerakhirdilihat) {
        this.categoryId = categoryId;
        this.title = title;
        this.detailURL = detailURL;
        this.isSeries = isSeries;
        this.isTerakhirdilihat = isTerakhirdilihat;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public int getIsSeries() {
        return isSeries;
    }

    public boolean isTerakhirdilihat() {
        return isTerakhirdilihat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.title);
        dest.writeString(this.detailURL);
        dest.writeInt(this.isSeries);
        // The boolean goes into the Parcel as a byte, 1 for true and 0 for false; the reader
        // counts any nonzero byte as true.
        dest.writeByte(this.isTerakhirdilihat ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel: three strings, then the int, then the flag byte; a mismatch would
     * shift every later read.
     */
    protected CategoryModel(Parcel in) {
        this.categoryId = in.readString();
        this.title = in.readString();
        this.detailURL = in.readString();
        this.isSeries = in.readInt();
        this.isTerakhirdilihat = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CategoryModel> CREATOR = new Parcelable.Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel source) {
            return new CategoryModel(source);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };
}
