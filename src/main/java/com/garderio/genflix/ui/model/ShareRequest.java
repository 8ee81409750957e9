package com.garderio.genflix.ui.model;

/**
 * What is shared: the content id and type (for the share link), its poster and the share text.
 */
public class ShareRequest {

    private String id;
    private String type;
    private String posterUrl;
    private String shareText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
