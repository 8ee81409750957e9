/*
 * Represents one history item and parcels it. Enum fields travel as constant names and are
 * restored with valueOf, which throws on an unknown name. The position is always written, while
 * mediaInfo is guarded by a presence flag, so the constructor's read order must match
 * writeToParcel exactly.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

class HistoryEntity(
    val mediaType: HistoryMediaType,
    val mediaSubType: MediaType,
    val mediaId: String,
    val position: HistoryPositionEntity,
    val mediaInfo: MediaEntity?,
    val nextId: String?,
    val seriesId: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        HistoryMediaType.valueOf(parcel.readString()!!),
        MediaType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        HistoryPositionEntity.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) {
            MediaEntity.CREATOR.createFromParcel(parcel)
        } else null,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Returns true only for the show subtype.
     */
    fun isLiveshowVod(): Boolean = when (mediaSubType) {
        MediaType.show -> true
        else -> false
    }

    /**
     * True for the channel, liveTV, stream and webview subtypes; a new MediaType constant yields
     * false unless it is added here.
     */
    fun isLiveChannel(): Boolean = when (mediaSubType) {
        MediaType.channel, MediaType.liveTV, MediaType.stream, MediaType.webview -> true
        else -> false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaType.name)
        parcel.writeString(mediaSubType.name)
        parcel.writeString(mediaId)
        position.writeToParcel(parcel, 0)
        if (mediaInfo != null) {
            parcel.writeInt(1)
            mediaInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nextId)
        parcel.writeString(seriesId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HistoryEntity> {
        override fun createFromParcel(parcel: Parcel) = HistoryEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HistoryEntity?>(size)
    }
}
