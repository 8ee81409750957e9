/*
 * Holds an offset and a URL as two strings set once by the constructor and read only through
 * getters.
 */
package com.lorrero.genflix.model;

public class AdsModel {
    String offset, url;

    public AdsModel(String offset, String url) {
        this.offset = offset;
        this.url = url;
    }

    public String getOffset() {
        return offset;
    }

    public String getUrl() {
        return url;
    }
}
