/*
 * Holds up to six optional media attachments, whose JSON keys are given by the Gson serialized
 * names, and passes them between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, constructor order, so a new
 * field has to be added at the same position in both.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MediaAttachmentsEntity(

        @SerializedName("thumbnail_portrait")
        val thumbnailPortrait: AttachmentEntity? = null,
        @SerializedName("thumbnail_landscape")
        val thumbnailLandscape: AttachmentEntity? = null,
        @SerializedName("banner_portrait")
        val bannerPortrait: AttachmentEntity? = null,
        @SerializedName("poster_landscape")
        val bannerLandscape: AttachmentEntity? = null,
        @SerializedName("video_dash")
        val video: AttachmentEntity? = null,
        @SerializedName("vod_raw")
        val vodVideo: AttachmentEntity? = null
) : Parcelable {

    // Each attachment is written as a presence flag (1/0) followed by its contents when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (thumbnailPortrait != null) {
            parcel.writeInt(1)
            thumbnailPortrait.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (thumbnailLandscape != null) {
            parcel.writeInt(1)
            thumbnailLandscape.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (bannerPortrait != null) {
            parcel.writeInt(1)
            bannerPortrait.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (bannerLandscape != null) {
            parcel.writeInt(1)
            bannerLandscape.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Example: if only video is set, the parcel gets 0, 0, 0, 0, 1, then the video's own data,
        // then 0.
        if (video != null) {
            parcel.writeInt(1)
            video.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (vodVideo != null) {
            parcel.writeInt(1)
            vodVideo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0, meaning no special content flags are reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaAttachmentsEntity> {
        override fun createFromParcel(parcel: Parcel): MediaAttachmentsEntity {
            // The arguments are evaluated left to right, which matches the write order. A nonzero
            // flag makes AttachmentEntity read its data from the current parcel position. A zero
            // flag reads nothing more and leaves that slot null.
            return MediaAttachmentsEntity(
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) AttachmentEntity.CREATOR.createFromParcel(parcel) else null)
        }

        /**
         * Called when a Parcel needs a typed array of this class. Every slot starts as null until
         * it is filled.
         */
        override fun newArray(size: Int): Array<MediaAttachmentsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
