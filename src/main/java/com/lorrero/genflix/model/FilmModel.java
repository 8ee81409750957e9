/*
 * Holds every detail of one film entry, from ids and display text through ad count, favorite state
 * and two playback positions as doubles, passed to a single 21-argument constructor. The player
 * field alone can change later, through setPlayer; every other field keeps its constructor value.
 * Instances cross Parcel boundaries through writeToParcel, the protected Parcel constructor and
 * CREATOR, which must all follow one field order.
 */
package com.lorrero.genflix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilmModel implements Parcelable {
    /**
     * Sixteen string fields; video_type is declared last here but is written and read after
     * is_favorite, not with the other strings.
     */
    private String contentId, seriesId, title, poster, rating, quality, age, genre, synopsis, duration, artist, player, detailURL, sharetext, play_restrict,video_type;
    /**
     * favorite is an int kept apart from the boolean is_favorite; each has its own getter and both
     * are parcelled.
     */
    private int ads_qty, favorite;
    private double lastwatch, videoend;
    private boolean is_favorite;

    /**
     * Arguments are positional and fifteen of them are strings, so the compiler cannot catch two
     * swapped string arguments. The order is fifteen strings, two ints, the boolean, video_type,
     * then the two doubles.
     */
    public FilmModel(String contentId, String seriesId, String title, String poster, String rating, String quality, String age, String genre, String synopsis, String duration, String artist, String player, String detailURL, String sharetext, String play_restrict, int ads_qty, int favorite, boolean is_favorite, String video_type,double lastwatch, double videoend) {
        this.contentId = contentId;
        this.seriesId = seriesId;
        this.title = title;
        this.poster = poster;
        this.rating = rating;
        this.quality = quality;
        this.age = age;
        this.genre = genre;
        this.synopsis = synopsis;
        this.duration = duration;
        this.artist = artist;
        this.player = player;
        this.detailURL = detailURL;
        this.sharetext = sharetext;
        this.play_restrict = play_restrict;
        this.ads_qty = ads_qty;
        this.favorite = favorite;
        this.is_favorite = is_favorite;
        this.video_type = video_type;
        this.lastwatch = lastwatch;
        this.videoend = videoend;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getRating() {
        return rating;
    }

    public String getQuality() {
        return quality;
    }

    public String getAge() {
        return age;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * The only setter, so player can be replaced after construction while other fields stay fixed.
     */
    public void setPlayer(String player) {
        this.player = player;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getPlayer() {
        return player;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public String getSharetext() {
        return sharetext;
    }

    public String getPlay_restrict() {
        return play_restrict;
    }

    public int getAds_qty() {
        return ads_qty;
    }

    public int getFavorite() {
        return favorite;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public String getVideo_type() {
        return video_type;
    }

    public double getLastwatch() {
        return lastwatch;
    }

    public double getVideoend() {
        return videoend;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.seriesId);
        dest.writeString(this.title);
        dest.writeString(this.poster);
        dest.writeString(this.rating);
        dest.writeString(this.quality);
        dest.writeString(this.age);
        dest.writeString(this.genre);
        dest.writeString(this.synopsis);
        dest.writeString(this.duration);
        dest.writeString(this.artist);
        dest.writeString(this.player);
        dest.writeString(this.detailURL);
        dest.writeString(this.sharetext);
        dest.writeString(this.play_restrict);
        dest.writeInt(this.ads_qty);
        dest.writeInt(this.favorite);
        // The boolean is stored as a byte, 1 for true and 0 for false, because it is written as a
        // single byte value.
        dest.writeByte(this.is_favorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.video_type);
        dest.writeDouble(this.lastwatch);
        dest.writeDouble(this.videoend);
    }

    /**
     * Reads in the same order writeToParcel writes. For example, reading video_type before the
     * flag byte would take the byte's bytes as string data and shift every field after it.
     */
    protected FilmModel(Parcel in) {
        this.contentId = in.readString();
        this.seriesId = in.readString();
        this.title = in.readString();
        this.poster = in.readString();
        this.rating = in.readString();
        this.quality = in.readString();
        this.age = in.readString();
        this.genre = in.readString();
        this.synopsis = in.readString();
        this.duration = in.readString();
        this.artist = in.readString();
        this.player = in.readString();
        this.detailURL = in.readString();
        this.sharetext = in.readString();
        this.play_restrict = in.readString();
        this.ads_qty = in.readInt();
        this.favorite = in.readInt();
        this.is_favorite = in.readByte() != 0;
        this.video_type = in.readString();
        this.lastwatch = in.readDouble();
        this.videoend = in.readDouble();
    }

    /**
     * Parcelable needs this public static CREATOR; createFromParcel hands the Parcel to the
     * protected constructor, and newArray only allocates a null-filled array of the given size.
     */
    public static final Parcelable.Creator<FilmModel> CREATOR = new Parcelable.Creator<FilmModel>() {
        @Override
        public FilmModel createFromParcel(Parcel source) {
            return new FilmModel(source);
        }

        @Override
        public FilmModel[] newArray(int size) {
            return new FilmModel[size];
        }
    };
}
