/*
 * Four strings travel between screens as a Parcelable, and only title and detailURL have getters.
 * writeToParcel and the Parcel constructor must use the same field order, or values land in the
 * wrong fields.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One season of a series, as the series detail response lists it. detailURL is the full URL of
 * that season's detail.
 */
public class SeriesModel implements Parcelable {
    String seriesId, title, synopsis, detailURL;

    public SeriesModel(String seriesId, String title, String synopsis, String detailURL) {
        this.seriesId = seriesId;
        this.title = title;
        this.synopsis = synopsis;
        this.detailURL = detailURL;
    }

    public String getTitle() {
        return title;
    }

    public String getDetailURL() {
        return detailURL;
    }

    @Override
    public int describeContents() {
        // 0, as the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seriesId);
        dest.writeString(this.title);
        dest.writeString(this.synopsis);
        dest.writeString(this.detailURL);
    }

    /**
     * Reads seriesId, title, synopsis and detailURL, the order in which writeToParcel writes them.
     */
    protected SeriesModel(Parcel in) {
        this.seriesId = in.readString();
        this.title = in.readString();
        this.synopsis = in.readString();
        this.detailURL = in.readString();
    }

    /**
     * Android finds CREATOR by this name to rebuild the object. newArray only sizes an empty
     * array.
     */
    public static final Parcelable.Creator<SeriesModel> CREATOR = new Parcelable.Creator<SeriesModel>() {
        @Override
        public SeriesModel createFromParcel(Parcel source) {
            return new SeriesModel(source);
        }

        @Override
        public SeriesModel[] newArray(int size) {
            return new SeriesModel[size];
        }
    };
}
