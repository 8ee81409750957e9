/*
 * Defines a media item, such as a movie, episode, channel, series or show, that is mapped from
 * JSON by Gson and passed between Android components as a Parcelable. Helper methods sort items by
 * MediaType or content rights, replace nullable fields with defaults, and walk nested items such
 * as series seasons or a carousel playlist. writeToParcel and CREATOR.createFromParcel must stay
 * in step: each nullable non-string field is preceded by an int flag of 1 or 0. Nested MediaEntity
 * items, attachments, tags and show are written and read by their own parcel code. A new field
 * needs the same position in the constructor, the writer and the reader.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.SerializedName
import java.net.URI

/**
 * createFromParcel builds this class through positional constructor arguments, so reordering these
 * properties means reordering that call as well.
 */
data class MediaEntity(
    val id: String = "",
    val type: MediaType? = null,
    val friendlyId: String? = null,
    val titleLocalized: String? = null,
    val descriptionLongLocalized: String? = null,
    val descriptionShortLocalized: String? = null,
    val year: Int? = null,
    val attachments: MediaAttachmentsEntity? = null,
    val tags: MediaTagsEntity? = null,
    val rating: String? = null,
    val items: List<MediaEntity>? = null,
    val premium: Boolean? = null,
    @SerializedName("duration")
    val durationInMins: Long? = null,
    val nextId: String? = null,
    val seriesId: String? = null,
    @SerializedName("url")
    val liveVideoUrl: String? = null,
    @SerializedName("nameLocalized")
    val channelNameLocalized: String? = null,
    val contentRights: ContentRights? = null,
    val interactive: Boolean = false,
    val show: ShowEntity? = null,
) : Parcelable {
    /**
     * show counts as video here, but channel, series and a null type do not.
     */
    fun isVideo(): Boolean = when (type) {
        MediaType.movie -> true
        MediaType.episode -> true
        MediaType.liveTV -> true
        MediaType.webview -> true
        MediaType.stream -> true
        MediaType.show -> true
        else -> false
    }

    /**
     * A show is video but not a live channel, so it is the only type that is playable and not
     * live.
     */
    fun isLiveshowVod() = type == MediaType.show

    /**
     * A null contentRights gives false, the same as a non-premium value.
     */
    fun isPremiumContentRights() = contentRights == ContentRights.premium || contentRights == ContentRights.premium_drm

    /**
     * channel is live here but not video, while liveTV, stream and webview are both live and
     * video.
     */
    fun isLiveChannel(): Boolean {
        return when (type) {
            MediaType.channel,
            MediaType.liveTV,
            MediaType.stream,
            MediaType.webview -> true
            else -> false
        }
    }

    // Compares the first path segment of the live video URL; with isLastSegment it must also be the only segment.
    fun isUrlFirstSegmentEqualsTo(comparedString: String, isLastSegment: Boolean = false): Boolean {
        // Splitting a path like "/live/abc" on "/" gives ["", "live", "abc"], because the leading
        // slash yields an empty first element, so the first real segment is at index 1.
        val segments = URI(liveVideoUrl).path.split(Regex("/"))
        val segment = segments[1]
        return if (isLastSegment) {
            // "/live" splits to ["", "live"] with size 2 and matches, while "/live/" splits to
            // ["", "live", ""] with size 3 and does not.
            segment == comparedString && segments.size == 2
        } else {
            segment == comparedString
        }
    }

    fun durationInMins(): Long = durationInMins ?: 0

    fun items(): List<MediaEntity> = items ?: emptyList()

    /**
     * A series holds seasons as its items, and each season holds episodes. The result is null when
     * the type is not series, when items is null, or when seasonIndex is out of range.
     */
    fun seriesSeasonItems(seasonIndex: Int): List<MediaEntity>? =
        this.takeIf { it.type == MediaType.series }?.items?.getOrNull(seasonIndex)?.items

    /**
     * The first child item is returned as the playlist, and the result is null when items is null
     * or empty.
     */
    fun getPageCarouselPlaylist(): MediaEntity? = this.items?.firstOrNull()

    /**
     * 0 means the parcel content has no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Strings, including nulls, go through writeString without a presence flag, and the
            // reader calls readString in the same order.
            writeString(id)
            // An int of 1 marks a present value, which follows next, and an int of 0 marks null
            // with nothing after it. The enum is stored by its name.
            if (type != null) {
                writeInt(1)
                writeString(type.name)
            } else {
                writeInt(0)
            }
            writeString(friendlyId)
            writeString(titleLocalized)
            writeString(descriptionLongLocalized)
            writeString(descriptionShortLocalized)
            if (year != null) {
                writeInt(1)
                writeInt(year)
            } else {
                writeInt(0)
            }
            if (attachments != null) {
                writeInt(1)
                attachments.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            if (tags != null) {
                writeInt(1)
                tags.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }

            writeString(rating)
            // The list is written as a flag, then a count, then each child written recursively, so
            // nested children carry their own nested items.
            if (items != null) {
                writeInt(1)
                writeInt(items.size)
                items.forEach { item ->
                    item.writeToParcel(parcel, 0)
                }
            } else {
                writeInt(0)
            }
            // A Boolean? needs two ints: one for presence and one for the value.
            if (premium != null) {
                writeInt(1)
                if (premium) {
                    writeInt(1)
                } else {
                    writeInt(0)
                }
            } else {
                writeInt(0)
            }

            if (durationInMins != null) {
                writeInt(1)
                writeLong(durationInMins)
            } else {
                writeInt(0)
            }
            writeString(nextId)
            writeString(seriesId)
            writeString(liveVideoUrl)
            writeString(channelNameLocalized)
            if (contentRights != null) {
                writeInt(1)
                writeString(contentRights.name)
            } else {
                writeInt(0)
            }
            // interactive is non-null, so only a single int is written, with no presence flag.
            if (interactive) {
                writeInt(1)
            } else {
                writeInt(0)
            }
            if (show != null) {
                writeInt(1)
                show.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
        }
    }

    /**
     * Each read below consumes exactly what the matching write produced. Any mismatch shifts every
     * later field.
     */
    companion object CREATOR : Creator<MediaEntity> {
        override fun createFromParcel(parcel: Parcel): MediaEntity {
            val id = parcel.readString()
            // valueOf needs the stored name to exist in MediaType, otherwise it throws
            // IllegalArgumentException.
            val mediaType = if (parcel.readInt() != 0) {
                MediaType.valueOf(parcel.readString())
            } else {
                null
            }
            val friendlyId = parcel.readString()
            val titleLocalized = parcel.readString()
            val descriptionLongLocalized = parcel.readString()
            val descriptionShortLocalized = parcel.readString()
            val year = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            val attachments: MediaAttachmentsEntity? = if (parcel.readInt() != 0) {
                MediaAttachmentsEntity.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val tags = if (parcel.readInt() != 0) {
                MediaTagsEntity.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val rating = parcel.readString()
            var items: ArrayList<MediaEntity>? = null
            if (parcel.readInt() != 0) {
                // For example, a count of 3 runs the countdown loop three times, and a count of 0
                // produces an empty list rather than null.
                val categorySize = parcel.readInt()
                items = ArrayList(categorySize)
                var index = categorySize
                while (index != 0) {
                    // The recursive call reads a full child, including its own items, before the
                    // next sibling.
                    items.add(MediaEntity.createFromParcel(parcel))
                    index--
                }
            }
            val premium = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else {
                null
            }
            val durationInMins = if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            }
            val nextId = parcel.readString()
            val seriesId = parcel.readString()
            val liveVideoUrl = parcel.readString()
            val channelNameLocalized = parcel.readString()
            val contentRights = if (parcel.readInt() != 0) {
                ContentRights.valueOf(parcel.readString())
            } else {
                null
            }
            // Matches the single-int write of interactive.
            val interactive = parcel.readInt() != 0
            val show = if (parcel.readInt() != 0) {
                ShowEntity.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            // These arguments are positional and must follow the constructor's property order.
            return MediaEntity(
                id,
                mediaType,
                friendlyId,
                titleLocalized,
                descriptionLongLocalized,
                descriptionShortLocalized,
                year,
                attachments,
                tags,
                rating,
                items,
                premium,
                durationInMins,
                nextId,
                seriesId,
                liveVideoUrl,
                channelNameLocalized,
                contentRights,
                interactive,
                show
            )
        }

        /**
         * This method is required by Parcelable.Creator for arrays of this type. The slots start
         * as null.
         */
        override fun newArray(size: Int): Array<MediaEntity?> {
            return arrayOfNulls(size)
        }

    }
}
