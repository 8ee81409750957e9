/*
 * Describes whatever video PlayerManager is playing as a Bundle of parameters and sends it to
 * AnalyticsManager under a given event name. When it is constructed, it registers a
 * Player.EventListener with PlayerManager, so every processed seek produces a
 * MediaPlayback_mediaSeek event. Other parts of the app call trackMediaEvent directly with other
 * event names.
 */
package com.garderio.genflix.analytics

import android.os.Bundle
import com.google.android.exoplayer2.Player
import com.garderio.genflix.player.PlayerManager

class PlayerAnalyticsTracker(private val analyticsManager: AnalyticsManager,private val playerManager:PlayerManager) {
    /**
     * Only onSeekProcessed is handled. It fires after a seek completes, so the reported elapsed
     * time is the position after the seek.
     */
    private val analyticsEventListener = object : Player.EventListener {
        override fun onSeekProcessed() {
            trackMediaEvent("MediaPlayback_mediaSeek")
        }
    }


    /**
     * Registration happens during construction, so seek events are tracked as soon as the tracker
     * exists.
     */
    init{
        playerManager.setAnalyticsListener(analyticsEventListener)
    }

    fun trackMediaEvent(eventName: String) {
        // With no current video there is nothing to describe, and no event is sent.
        val video = playerManager.currentVideo ?: return
        val isLiveChannel = video.isLiveChannel()

        val bundle = Bundle().apply {
            // Live channels report their id under "channelID" and all other content under
            // "videoID", so a consumer must check both keys.
            putString(if (isLiveChannel) "channelID" else "videoID", video.id)
            putString("type", video.type?.name)
            putString("friendlyId", video.friendlyId)
            putString("titleLocalized", video.titleLocalized)
            putString("descriptionLongLocalized", video.descriptionLongLocalized)
            // These values are stored as their toString text rather than as typed numbers or
            // booleans.
            putString("year", video.year.toString())
            putString("thumbnailPortrait", video.attachments?.thumbnailPortrait?.fileUrl)
            putString("thumbnailLandscape", video.attachments?.thumbnailLandscape?.fileUrl)
            putString("bannerPortrait", video.attachments?.bannerPortrait?.fileUrl)
            putString("posterLandscape", video.attachments?.bannerLandscape?.fileUrl)
            putString("videoDash", video.attachments?.video?.fileUrl)
            putString("vodRaw", video.attachments?.vodVideo?.fileUrl)
            putStringArrayList("casts", video.tags?.casts as ArrayList<String>?)
            putStringArrayList("genres", video.tags?.genres as ArrayList<String>?)
            putString("rating", video.rating)
            // mapNotNullTo skips null ids and titles independently. So "itemsIds" and
            // "itemsTitles" can differ in length, and their positions need not correspond.
            putStringArrayList("itemsIds", video.items?.mapNotNullTo(ArrayList<String>()) { it.id })
            putStringArrayList("itemsTitles", video.items?.mapNotNullTo(ArrayList<String>()) { it.titleLocalized })
            putString("isPremium", video.premium.toString())
            putString("durationInMins", video.durationInMins.toString())
            putString("nextId", video.nextId)
            putString("seriesId", video.seriesId)
            putString("liveVideoUrl", video.liveVideoUrl)
            putString("channelNameLocalized", video.channelNameLocalized)
            putString("contentRights", video.contentRights?.name)
            putString("isInteractive", video.interactive.toString())

            // Casting start and stop events are the only ones sent without "contentType".
            if ("Casting_startCasting" != eventName && "Casting_stopCasting" != eventName) {
                putString("contentType", video.type?.name)
            }

            // Elapsed playback time in seconds is only meaningful for on-demand content
            if ("MediaPlayback_mediaSeek" == eventName || "MediaPlayback_mediaExit" == eventName) {
                if(!isLiveChannel) {
                    // The position is treated as milliseconds and truncated, so 90,500 becomes 90.
                    // A null position counts as 0.
                    val elapsedSecs = (playerManager.currentPosition ?: 0L) / 1000
                    putLong("elapsedTime", elapsedSecs)
                }
            }

        }

        // Goes through AnalyticsManager rather than Firebase directly, so whatever
        // AnalyticsManager does with events applies here too.
        analyticsManager.trackEvent(eventName, bundle)
    }

}
