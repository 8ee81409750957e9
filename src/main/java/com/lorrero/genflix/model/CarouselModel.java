/*
 * Carries one carousel entry: title, rating, favorite value, type, URL and an array of poster
 * strings, all set by the public constructor and read only through getters. As a Parcelable it is
 * flattened by writeToParcel and rebuilt by CREATOR through the protected Parcel constructor, so
 * those two must handle the fields in the same order.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarouselModel implements Parcelable {
    String title, rating, favorite,type;
    String[] poster;
    String url;

    public CarouselModel(String title, String rating, String favorite, String[] poster,String url, String type) {
        this.title = title;
        this.rating = rating;
        this.favorite = favorite;
        this.poster = poster;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public String getFavorite() {
        return favorite;
    }

    public String[] getPoster() {
        return poster;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.rating);
        dest.writeString(this.favorite);
        // writeStringArray stores the length before the items, so createStringArray can give back
        // a null or empty poster array as it was written.
        dest.writeStringArray(this.poster);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping two string reads
     * would not fail but would silently put values in the wrong fields.
     */
    protected CarouselModel(Parcel in) {
        this.title = in.readString();
        this.rating = in.readString();
        this.favorite = in.readString();
        this.poster = in.createStringArray();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<CarouselModel> CREATOR = new Parcelable.Creator<CarouselModel>() {
        @Override
        public CarouselModel createFromParcel(Parcel source) {
            return new CarouselModel(source);
        }

        @Override
        public CarouselModel[] newArray(int size) {
            return new CarouselModel[size];
        }
    };
}
