/*
 * Pairs a genre title with its seo string, both set in the constructor and read through getters.
 * As a Parcelable it writes the two strings in order, and CREATOR reads them back through the
 * protected constructor.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GenreModel implements Parcelable {
    String title, seo;

    public GenreModel(String title, String seo) {
        this.title = title;
        this.seo = seo;
    }

    public String getTitle() {
        return title;
    }

    public String getSeo() {
        return seo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.seo);
    }

    /**
     * Reads title then seo, the same order writeToParcel uses; reversing them would swap the two
     * values without any error.
     */
    protected GenreModel(Parcel in) {
        this.title = in.readString();
        this.seo = in.readString();
    }

    public static final Parcelable.Creator<GenreModel> CREATOR = new Parcelable.Creator<GenreModel>() {
        @Override
        public GenreModel createFromParcel(Parcel source) {
            return new GenreModel(source);
        }

        @Override
        public GenreModel[] newArray(int size) {
            return new GenreModel[size];
        }
    };
}
