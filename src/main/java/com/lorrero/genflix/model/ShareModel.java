/*
 * Holds a name, an int image value and an application package string, all fixed at construction.
 * It does not implement Parcelable, so it cannot be placed in a Parcel.
 */
package com.lorrero.genflix.model;

public class ShareModel {
    String name, applicationPackage;
    int image;

    public ShareModel(String name, int image, String applicationPackage) {
        this.name = name;
        this.image = image;
        this.applicationPackage = applicationPackage;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }
}
