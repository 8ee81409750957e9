/*
 * Plays a playlist of media entries, switching between a local player and a Cast player as Cast
 * sessions come and go, and reports state to the UI through LiveData. The public playVideo fetches
 * fresh details, watch history and access data off the main thread. The private playVideo then
 * either hands a live stream to a web view or starts the player held by playerManager. A
 * Handler-driven heartbeat runs every 60 seconds, writing watch history and analytics through
 * doUpdateWatchHistory, and is stopped on pause, stop, video end and clearing. When the player
 * listeners see a video finish, a final history entry is written and playback moves to the next
 * entry, unless the playlist has ended or the video is a live channel.
 */
package com.garderio.genflix.player

import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.garderio.data.entity.CastInfoEntity
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.HistoryMediaType
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.getSelectedHistories
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.HistoryUpdateEntity
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.UserApi
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.analytics.PlayerAnalyticsTracker
import com.garderio.genflix.player.model.MediaCastingInfo
import com.garderio.genflix.player.model.TrackSelectionInfo
import com.garderio.shared.manager.UserManager
import com.pallycon.widevinelibrary.PallyconWVMSDK

import java.io.File
import java.net.URL
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * The lifecycle overrides below fire only once an owner adds this instance as an observer; the
 * Cast hooks are wired up in init.
 */
class PlayerViewModel @Inject constructor(
    private val playerManager: PlayerManager,
    private val userApi: UserApi,
    private val historyRepository: HistoryRepository,
    private val catalogApi: CatalogApi,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val deviceInfo: DeviceInfo,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), LifecycleObserver, SessionAvailabilityListener, DefaultLifecycleObserver {

    companion object {
        const val PALLYCON_SITE_ID = "YOUR_PALLYCON_SITE_ID"
        const val PALLYCON_SITE_KEY = "YOUR_PALLYCON_SITE_KEY"
        const val DRM_LICENSE_URL = "http://license.pallycon.com/ri/licenseManager.do"

    }

    /**
     * Scratch values filled by doUpdateWatchHistory just before each history write: seconds of
     * player position for a video, heartbeat count times 60 for a live channel.
     */
    private var position: Long = 0
    private lateinit var mediaType: HistoryMediaType
    /**
     * Indexes held in currentIndex point into this list, which grows when playVideo inserts the
     * next entry of a chain.
     */
    val videoList: MutableList<MediaEntity> = mutableListOf()
    //public data
    private val isPlaylistEndMutable = MutableLiveData(false)
    val isPlaylistEnd: LiveData<Boolean> = isPlaylistEndMutable

    private val currentPlayer = MutableLiveData<Player?>(null)
    val currentPlayerLiveData: LiveData<Player?> = currentPlayer

    val castingMediaInfoLiveData = MutableLiveData<MediaCastingInfo?>(null)

    private val isCastingMutable = MutableLiveData(false)
    val isCasting: LiveData<Boolean> = isCastingMutable

    private val webviewContentMutable = MutableLiveData<Pair<MediaEntity, VideoAccessEntity?>>()
    val webviewContent: LiveData<Pair<MediaEntity, VideoAccessEntity?>> = webviewContentMutable

    private val playbackErrorMutable = MutableLiveData<Pair<Exception, MediaEntity>>()
    val playbackError: LiveData<Pair<Exception, MediaEntity>> = playbackErrorMutable

    private val subtitleURLMutable = MutableLiveData<String?>()
    val subtitleURL: LiveData<String?> = subtitleURLMutable

    private val isSubtitleDownloadedMutable = MutableLiveData<Boolean>()
    val isSubtitleDownloaded: LiveData<Boolean> = isSubtitleDownloadedMutable

    private val playerAnalyticsTracker = PlayerAnalyticsTracker(analyticsManager,playerManager)
    private val userAccount = userManager.userAccountLiveData
    /**
     * Stays -1 until the first playVideo; doUpdateWatchHistory reads it through getOrNull, so at
     * -1 it writes nothing.
     */
    private var currentIndex = -1 //CurrentIndex not live

    private var handler = Handler()
    /**
     * Holds the current heartbeat so onCountCheckpoint can remove it before scheduling a new one;
     * the empty default makes the first removal a no-op.
     */
    private var runnable: Runnable = Runnable { }
    /**
     * Regenerated for each playback start and sent with every heartbeat, so all history updates
     * from one run share an id.
     */
    private var sessionID : String = ""
    /**
     * Counts heartbeats in the current run: the first tick sees 0, the third sees 2, so a live
     * channel then reports position 120.
     */
    private var checkPoint = 0

    /**
     * Appends rather than replaces, so startIndex indexes the combined list and matches the given
     * list only when videoList was empty beforehand.
     */
    fun playVideo(videoList: List<MediaEntity>, startIndex: Int, continueWatching: Boolean) {
        this.videoList.addAll(videoList)
        currentIndex = startIndex
        playVideo(currentIndex, continueWatching)
    }

    /**
     * Removing the listener first keeps a single registration on the local player, since every
     * start adds it again below.
     */
    private fun playVideo(video: MediaEntity, videoAccess: VideoAccessEntity?, history: HistoryEntity? = null) {
        playerManager.localPlayer.removeListener(localPlayerEventListener)
        sessionID = UUID.randomUUID().toString()
        // A premium live URL comes from the access data, otherwise from the entity; any URL
        // lacking .m3u8, or containing .dash, goes to the web view instead of the player.
        if (video.isLiveChannel()) {
            //check and load the webview url
            val url =  if (video.isPremiumContentRights() == true) videoAccess?.url ?: "" else video.liveVideoUrl ?: ""
            if (!url.contains(".m3u8") || url.contains(".dash")) {
                //block media launch event since this is not a really launch event yet
                onCountCheckpoint()
                webviewContentMutable.postValue(Pair(video,videoAccess))
                return
            }
        }

        // Null when no history was found, so no saved position reaches playerManager.
        val currentPosition = history?.position?.dashAsMs
        playerManager.playVideo(
            userAccount.value?.account?.id, video, videoAccess, currentPosition
        ).addListener(localPlayerEventListener)
        Timber.d("LOCAL create player")
        currentPlayer.postValue(playerManager.activePlayer)

        trackMediaLaunchEvent(video)
    }

    fun setCastInfo(castInfoEntity: CastInfoEntity) {
        playerManager.castInfoEntity = castInfoEntity
    }

    /**
     * Also restarts the heartbeat, whose first tick runs at once, before the launch events are
     * tracked.
     */
    private fun trackMediaLaunchEvent(launchMedia: MediaEntity) {
        onCountCheckpoint()
        //track launching live channel additionally
        if (launchMedia.isLiveChannel()) {
            playerAnalyticsTracker.trackMediaEvent("Catalogue_selectChannel")
        }
        playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaLaunch")

    }

    /**
     * Ending is decided by the delegate's isFinished, not by playbackState, so any state change
     * seen while finished triggers onCurrentVideoEnd.
     */
    private val localPlayerEventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Timber.d("LOCAL onPlayerStateChanged $playbackState")
            if (playerManager.localPlayerDelegate.isFinished()) {
                Timber.d("LOCAL onCurrentVideoEnd")
                onCurrentVideoEnd()
            }
        }

    }

    private val castPlayerEventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Timber.d("CAST onPlayerStateChanged $playbackState")
            if (playerManager.castPlayerDelegate.isFinished()) {
                Timber.d("CAST onCurrentVideoEnd")
                onCurrentVideoEnd()
            }
        }
    }

    /**
     * The heartbeat is stopped before the final history write so no scheduled tick lands in
     * between. At the last index only the end flag is posted, and a live channel never advances to
     * the next entry.
     */
    private fun onCurrentVideoEnd() {
        playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaEnded")
        handler.removeCallbacksAndMessages(null)
        doUpdateWatchHistory()
        val lastVideo = videoList[currentIndex]
        if (currentIndex == videoList.size - 1) {
            isPlaylistEndMutable.postValue(true)
        } else {
            if (!lastVideo.isLiveChannel()) playVideo(
                currentIndex + 1, false
            )
        }
    }


    /**
     * Runs in viewModelScope, so the network calls move to ioDispatcher while the LiveData writes
     * after them set value directly on the scope's main thread.
     */
    fun playVideo(videoIndex: Int, continueWatching: Boolean) {
        currentIndex = videoIndex
        isPlaylistEndMutable.postValue(false)
        var currentVideo = videoList[videoIndex]
        var currentVideoAccess: VideoAccessEntity? = null
        var watchHistory: HistoryEntity? = null
        viewModelScope.launch {
            try {
                // A live-show VOD plays its attached file URL with no request; an ordinary video
                // is re-fetched and gets access data; a premium live channel gets channel access.
                // A non-premium live channel keeps null access and plays its own liveVideoUrl.
                if (currentVideo.isLiveshowVod()) {
                    //liveshow vod
                    currentVideoAccess = VideoAccessEntity(
                        currentVideo.attachments?.vodVideo?.fileUrl ?: "",null,null,null,null,null
                    )
                } else if (!currentVideo.isLiveChannel()) {
                    //query single video
                    val updatedVideoDetails = withContext(ioDispatcher) {
                        catalogApi.getSingleVideo(currentVideo.id).data
                    }

                    //getting history video info
                    if (continueWatching) {
                        // History is looked up only for continueWatching; otherwise watchHistory
                        // stays null and no saved position is used.
                        val videoId = updatedVideoDetails.id
                        watchHistory =
                            historyRepository.getSelectedHistories(listOf(videoId)).availableData?.getOrNull(
                                0
                            )
                    }

                    //update end playlist
                    currentVideo = updatedVideoDetails
                    videoList[videoIndex] = currentVideo
                    // When the fetched video names a next id that the following entry lacks, a
                    // stub holding only that id is inserted; playing that index later replaces the
                    // stub with full details. E.g. [A] with A.nextId = B becomes [A, B-stub].
                    if (currentVideo.nextId != null && videoList.getOrNull(videoIndex + 1)?.id != currentVideo.nextId) videoList.add(
                        videoIndex + 1,
                        MediaEntity(id = currentVideo.nextId!!)
                    )

                    //query single video access
                    currentVideoAccess =
                        if (!currentVideo.isPremiumContentRights() && !userManager.isLoggedIn()) {
                            // Guests watching non-premium content use the public catalogue
                            // endpoint; logged-in users and premium content use the user endpoint.
                            withContext(ioDispatcher) {
                                catalogApi.getSinglePublicVideoAccess(currentVideo.id).data
                            }
                        } else {
                            withContext(ioDispatcher) {
                                userApi.getSingleVideoAccess(currentVideo.id).data
                            }
                        }
                } else if (currentVideo.isPremiumContentRights()) {
                    //query live channel
                    currentVideoAccess = withContext(ioDispatcher) {
                        userApi.getLiveChannelAccess(currentVideo.id).data
                    }
                }
                //retrieve video access data and start playing
                this@PlayerViewModel.playVideo(currentVideo, currentVideoAccess, watchHistory)
                // Only a non-blank subtitle URL is published, so subtitleURL keeps its previous
                // value when the new video has none.
                if (!currentVideoAccess?.subtitle.isNullOrBlank()) {
                    subtitleURLMutable.value = currentVideoAccess?.subtitle
                }

            } catch (e: Exception) {
                // currentVideo may already be the refreshed entity here when the failure came from
                // the access request.
                playbackErrorMutable.value = Pair(e, currentVideo)
            }
        }
    }

    /**
     * The downloaded bytes overwrite the file at path; success sets the flag on the main thread,
     * failure posts false.
     */
    fun downloadSubtitle(url: String, path: File) {
        viewModelScope.launch {
            try {
                withContext(ioDispatcher) {
                    URL(url).openStream().use { input -> path.outputStream().use { output -> input.copyTo(output) } }
                }

                isSubtitleDownloadedMutable.value = true
            } catch (e: Exception) {
                Timber.e("Error download subtitle ${e.message}")
                isSubtitleDownloadedMutable.postValue(false)
            }
        }
    }

    /**
     * Observers switch to the Cast player before playback is handed over, and the remote callback
     * keeps castingMediaInfoLiveData in step with the receiver's metadata.
     */
    override fun onCastSessionAvailable() {
        currentPlayer.postValue(playerManager.castPlayer)
        isCastingMutable.postValue(true)
        playerManager.useCastPlayer()
        playerManager.castRemoteClient?.registerCallback(castRemoteClientCallback)
    }

    private val castRemoteClientCallback = object : RemoteMediaClient.Callback() {
        override fun onMetadataUpdated() {
            castingMediaInfoLiveData.postValue(playerManager.getMediaCastingInfo())
        }
    }

    /**
     * Mirrors onCastSessionAvailable, clearing the cast info and unregistering the same callback
     * instance registered there.
     */
    override fun onCastSessionUnavailable() {
        currentPlayer.postValue(playerManager.localPlayer)
        castingMediaInfoLiveData.postValue(null)
        isCastingMutable.postValue(false)
        playerManager.useLocalPlayer()
        playerManager.castRemoteClient?.unregisterCallback(castRemoteClientCallback)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isCastingMutable.value == true) {
            playerManager.savePlayWhenReady(true)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        pauseVideoOnStop()
    }

    /**
     * Both the heartbeat and playback are stopped only while the playlist has not ended; after the
     * end neither is touched.
     */
    private fun pauseVideoOnStop() {
        if (isPlaylistEndMutable.value == false) {
            handler.removeCallbacksAndMessages(null)
            setPlayWhenReady(false)
        }
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        playerManager.setPlayWhenReady(playWhenReady)
    }


    /**
     * Only reports the exit; the player is released in onCleared.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaExit")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        trackVideoHistoryOnPause()
    }

    /**
     * Stops the heartbeat but leaves playback running; pausing playback happens in onStop.
     */
    private fun trackVideoHistoryOnPause() {
        if (isPlaylistEndMutable.value == false) {
            handler.removeCallbacksAndMessages(null) //clear the countCheckpoint
            Timber.d("trackVideoHistoryOnPause")
        }
    }

    /**
     * Does nothing while currentIndex lies outside videoList. A missing duration falls back to one
     * day (86,400,000 ms), and the position is capped at the duration.
     */
    private fun doUpdateWatchHistory() {
        videoList.getOrNull(currentIndex)?.let {
            var currentPos = playerManager.currentPosition ?: 0L
            val duration = playerManager.duration ?: DateUtils.DAY_IN_MILLIS

            if (currentPos > duration) {
                currentPos = duration
            }

            //log media 25%, 50%, 75% milestone
            val curPos = currentPos.toDouble()
            val dura = duration.toDouble()
            when {
                curPos >= 0.25 * dura - 30000 && curPos <= 0.25 * dura + 29000 -> {
                    playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaReach25Percent")
                }
                curPos >= 0.5 * dura - 30000 && curPos <= 0.5 * dura + 29000 -> {
                    playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaReach50Percent")
                }
                curPos >= 0.75 * dura - 30000 && curPos <= 0.75 * dura + 29000 -> {
                    playerAnalyticsTracker.trackMediaEvent("MediaPlayback_mediaReach75Percent")
                }
            }

            // Live channels report elapsed heartbeat time instead of the player position; videos
            // report whole seconds, e.g. 95,500 ms becomes 95.
            if (it.isLiveChannel()) {
                position = checkPoint.toLong() * 60
                mediaType = HistoryMediaType.channel
            } else {
                position = currentPos / 1000
                mediaType = HistoryMediaType.video
            }

            // The first heartbeat of a live run (checkPoint 0) reports position 0; a video reports
            // where it is, so a resume keeps its place.
            if (checkPoint == 0 && it.isLiveChannel()) {
                position = checkPoint.toLong()
            }

            // Length in whole seconds; a negative duration is reported as 0.
            var length = duration / 1000
            if (length < 0) {
                length = 0
            }

            // The same entity goes to the user or guest history endpoint depending on login, and
            // the identical payload is sent as the heartbeat event.
            if (userManager.isLoggedIn()) {
                val updateMediaEntity = HistoryUpdateEntity(mediaType, it.type,it.id,position,length,it.seriesId,deviceInfo,sessionID)
                historyRepository.updateHistory(updateMediaEntity)
                trackHeartbeatEvent(updateMediaEntity)
            } else {
                val guestMediaEntity = HistoryUpdateEntity(mediaType, it.type,it.id,position,length,it.seriesId,deviceInfo,sessionID)
                historyRepository.updateHistoryGuest(guestMediaEntity)
                trackHeartbeatEvent(guestMediaEntity)
            }

            Timber.d("doUpdateWatchHistory")
        }
    }

    /**
     * Flattens the update into string params; null sub-type or device fields are stored as null
     * values.
     */
    private fun trackHeartbeatEvent(updateBody: HistoryUpdateEntity) {
        val params = Bundle()
        params.putString("mediaType", updateBody.mediaType.name)
        params.putString("mediaSubType", updateBody.mediaSubType?.name)
        params.putString("mediaId", updateBody.mediaId)
        params.putString("position", updateBody.position.toString())
        params.putString("length", updateBody.length.toString())
        params.putString("seriesId", updateBody.seriesId)
        params.putString("deviceUuid", updateBody.device?.uuid)
        params.putString("deviceName", updateBody.device?.name)
        params.putString("devicePlatform", updateBody.device?.platform)
        params.putString("deviceScreen", updateBody.device?.screen)
        params.putString("deviceOsVersion", updateBody.device?.osVersion)
        params.putString("deviceFirebaseToken", updateBody.device?.firebaseToken)
        params.putString("sessionId", updateBody.sessionId)
        analyticsManager.trackEvent("MediaPlayback_mediaHeartbeat", params)
    }

    /**
     * Replaces any running heartbeat with one that ticks immediately and then every 60 s.
     * checkPoint is not reset here, so only the resume path in trackingMediaEvent restarts the
     * count.
     */
    private fun onCountCheckpoint() {
        handler.removeCallbacks(runnable)
        runnable = object : Runnable {
            override fun run() {
                doUpdateWatchHistory()
                checkPoint++
                //execute again
                handler.postDelayed(this, 60000)
            }
        }
        handler.post(runnable)
    }

    /**
     * The heartbeat is stopped before the player is released, so no tick runs against a released
     * player; the session listener added in init is detached.
     */
    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        playerManager.release()
        playerManager.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession::class.java)
    }

    /**
     * Only start failures, endings and resume failures are acted on, all through notifyCastError.
     */
    private val castSessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession?) {
        }

        override fun onSessionStarted(session: CastSession?, sessionId: String?) {
        }

        override fun onSessionStartFailed(session: CastSession?, error: Int) {
            notifyCastError(session, error)
        }

        override fun onSessionEnding(session: CastSession?) {
        }

        override fun onSessionEnded(session: CastSession?, error: Int) {
            notifyCastError(session, error)
        }

        override fun onSessionResuming(session: CastSession?, sessionId: String?) {
        }

        override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {

        }

        override fun onSessionResumeFailed(session: CastSession?, error: Int) {
            notifyCastError(session, error)
        }

        override fun onSessionSuspended(session: CastSession?, reason: Int) {
        }
    }

    /**
     * Placed after the listener properties because Kotlin runs initializers in textual order;
     * above them the listeners would still be null when registered.
     */
    init {
        playerManager.castPlayer.addListener(castPlayerEventListener)
        playerManager.castPlayer.setSessionAvailabilityListener(this)
        playerManager.getSessionManager().addSessionManagerListener(castSessionListener, CastSession::class.java)
    }

    fun getSubtitleSelectionList() = playerManager.getTrackList(C.TRACK_TYPE_TEXT)

    fun getBitrateSelectionList() = playerManager.getTrackList(C.TRACK_TYPE_VIDEO)

    fun initDrm() : PallyconWVMSDK? {
        return playerManager.initWidevineSdk()
    }

    fun setSelectedTrack(trackType : Int, trackSelectionInfo: TrackSelectionInfo?) {
        playerManager.setSelectedTrack(trackType,trackSelectionInfo)
    }

    fun getCurrentPlayingIndex() : Int {
        return currentIndex
    }

    /**
     * Every event, pause and resume included, is still forwarded to the tracker after the
     * heartbeat handling.
     */
    fun trackingMediaEvent(eventName : String) {
        // Pausing stops the heartbeat. Resuming restarts it from checkPoint 0, so a live channel's
        // first heartbeat after a resume reports position 0.
        if (eventName == "MediaPlayback_mediaPause") {
            handler.removeCallbacksAndMessages(null) //clear the countCheckpoint
        } else if (eventName == "MediaPlayback_mediaResume") {
            checkPoint = 0
            onCountCheckpoint()
        }
        playerAnalyticsTracker.trackMediaEvent(eventName)
    }

    fun retry() {
        playerManager.retry()
    }

    /**
     * An error is raised only for the current session and a non-zero code, paired with an empty
     * MediaEntity.
     */
    private fun notifyCastError(session: CastSession?, error: Int) {
        playerManager.getSessionManager().let {
            if (session == it.currentCastSession && error != 0) {
                //notify cast error based on provided error code
                playbackErrorMutable.value = Pair(CastSessionException(error), MediaEntity())
            }
        }
    }

    fun destroyHttpdService() {
        playerManager.destroyNanoHttpd()
    }

    /**
     * Carries the Cast error code so observers of playbackError can tell a Cast failure from a
     * playback failure by its type.
     */
    class CastSessionException(val castErrorCode: Int) : Exception("CastSessionException: $castErrorCode")

}
