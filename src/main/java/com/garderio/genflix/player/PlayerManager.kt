/*
 * Plays one media item on either a local ExoPlayer or a Cast receiver, and moves playback between
 * the two while keeping the position. playVideo records the video and its access data, rebuilds
 * the local player around a DRM-aware media source, then picks the local or cast delegate
 * depending on whether a cast session is available. Position, duration, finish state and track
 * listing or selection all go through currentPlayerDelegate, so they give null or empty results
 * until playVideo or a player switch has set one. Before casting, an SRT subtitle can be converted
 * to VTT and served over a local HTTP service, and its URL is attached to the cast item as a text
 * track.
 */
package com.garderio.genflix.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.garderio.data.entity.CastInfoEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.genflix.player.model.MediaCastingInfo
import com.garderio.genflix.player.model.TrackSelectionInfo
import com.garderio.genflix.service.HttpdService
import com.pallycon.widevinelibrary.PallyconDrmException
import com.pallycon.widevinelibrary.PallyconEventListener
import com.pallycon.widevinelibrary.PallyconWVMSDK
import com.pallycon.widevinelibrary.PallyconWVMSDKFactory
import com.pallycon.widevinelibrary.UnAuthorizedDeviceException
import fr.noop.subtitle.srt.SrtParser
import fr.noop.subtitle.vtt.VttWriter
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import org.json.JSONObject
import timber.log.Timber

/**
 * Registers itself as the DRM event listener through initWidevineSdk. Construction builds a
 * placeholder local player with no media, which the first playVideo replaces.
 */
class PlayerManager @Inject constructor(
    private val appContext: Context,
    private val castContext: CastContext
) : PallyconEventListener {

    /**
     * Written only by playVideo, and read by getMediaCastingInfo, cast restore and the
     * live-channel check in setCurrentPlayer.
     */
    var currentVideo: MediaEntity? = null
        private set
    /**
     * Supplies the device IP and the SRT and VTT files that castVideo and prepareSubtitle use. It
     * is set from outside this class, and the subtitle step is skipped while it has no IP.
     */
    var castInfoEntity: CastInfoEntity? = null
    /**
     * Holds the requested play state apart from the player's own flag, so it survives the local
     * player being rebuilt or stopped and can be reapplied by restorePlayWhenReady.
     */
    private var playWhenReady: Boolean = true

    /**
     * Replaced by createLocalPlayer together with localPlayer, so localPlayerDelegate always reads
     * the mapping of the player that is currently live.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * Replaced on every playVideo after the old instance is released, so a reference kept from
     * earlier points at a released player.
     */
    lateinit var localPlayer: SimpleExoPlayer
        private set
    private var currentVideoAccess: VideoAccessEntity? = null
    /**
     * Last source built by createLocalPlayer. localPlayerDelegate.restorePlayer prepares it again,
     * and does nothing if it was never built.
     */
    internal lateinit var mediaSource: MediaSource

    private var currentPlayerDelegate: PlayerManagerDelegate? = null
    /**
     * Created once per manager and kept across playVideo calls, unlike localPlayer.
     */
    val castPlayer = CastPlayer(castContext)
    private var wvmAgent: PallyconWVMSDK? = null
    /**
     * Keyed by the cast track type from TRACK_MAP, with at most one active track id per type.
     * Every value is sent to the receiver together on each selection.
     */
    internal val castPlayerActiveTrackIds = mutableMapOf<Int, Long>()

    /**
     * Serves the generated VTT file to the receiver. castVideo stops any previous one before a new
     * one is started, and destroyNanoHttpd stops and drops it.
     */
    private var httpdService: HttpdService? = null

    private val dataSourceFactory: DefaultDataSourceFactory =
        DefaultDataSourceFactory(
            appContext,
            makeUserAgent(appContext)
        )

    /**
     * Kept so playVideo can detach it from each local player before release and attach it to the
     * replacement.
     */
    private var analyticsListener: Player.EventListener? = null

    init {
        trackSelector = DefaultTrackSelector()
        localPlayer = SimpleExoPlayer.Builder(appContext).setTrackSelector(trackSelector).build()
        initWidevineSdk()
    }

    /**
     * All four DRM callbacks only log and change no state.
     */
    override fun onDrmKeysRestored() {
        Timber.d("onDrmKeysRestored")
    }

    override fun onDrmKeysLoaded(map: MutableMap<String, String>?) {
        Timber.d("onDrmKeysLoaded")
    }

    override fun onDrmKeysRemoved() {
        Timber.d("onDrmKeysRemoved")
    }

    override fun onDrmSessionManagerError(exception: Exception?) {
        Timber.e("onDrmSessionManagerError")
    }

    /**
     * The subtitle step runs only when castInfoEntity has a non-blank IP and its SRT file exists.
     * prepareSubtitle may overwrite videoAccess.subtitle, so it must run before buildMediaItem,
     * which reads that field to add the text track.
     */
    internal fun castVideo(video: MediaEntity, videoAccess: VideoAccessEntity?, positionMs: Long) {

        if (castInfoEntity?.ipAddress.isNullOrBlank().not() && castInfoEntity?.srtFile!!.exists()) {
            httpdService?.stop()
            prepareSubtitle(videoAccess)
        }

        castPlayer.loadItem(buildMediaItem(video, videoAccess), positionMs)
    }

    /**
     * Parses the SRT file as UTF-8 and writes it out as VTT. The served URL is built from
     * castInfoEntity's IP, the service's listening port and a fixed path. Any exception is logged
     * and swallowed, so casting still goes ahead with whatever subtitle value videoAccess already
     * held.
     */
    private fun prepareSubtitle(videoAccess: VideoAccessEntity?) {
        try {
            val srtParser = SrtParser("utf-8")
            val srtObject = FileInputStream(castInfoEntity?.srtFile).use { srtParser.parse(it) }

            val vttWriter = VttWriter("utf-8")
            FileOutputStream(castInfoEntity?.vttFile).use { vttWriter.write(srtObject, it) }

            if (castInfoEntity?.vttFile != null && castInfoEntity?.vttFile?.exists() == true) {
                httpdService = HttpdService(castInfoEntity?.vttFile?.path!!)
                httpdService?.start()
                videoAccess?.subtitle =
                    "http://" + castInfoEntity?.ipAddress + ":" + httpdService?.listeningPort + "/subtitle.vtt"
            }
        } catch (e: Exception) {
            Timber.e("prepareSubtitle Error: ${e.message}")
        }
    }

    /**
     * Stores the flag and applies it right away, whereas savePlayWhenReady only stores it for a
     * later restorePlayWhenReady, for example after switching back from cast.
     */
    fun setPlayWhenReady(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
        localPlayer.playWhenReady = playWhenReady
    }

    fun restorePlayWhenReady() {
        localPlayer.playWhenReady = this.playWhenReady
    }

    fun savePlayWhenReady(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
    }

    fun retry() {
        localPlayer.retry()
    }

    /**
     * Releases the local player, the DRM agent and the cast player. The subtitle HTTP service has
     * its own teardown in destroyNanoHttpd.
     */
    fun release() {
        localPlayer.release()
        wvmAgent?.release()
        castPlayer.release()
    }

    /**
     * Returns null when the DRM agent failed to initialise. buildMediaSource accepts null, so the
     * source is then built without a DRM session manager. The license is requested with the token
     * for this content and user.
     */
    private fun buildDrmSessionManager(
        contentId: String,
        contentUri: Uri,
        userId: String?,
        licenseToken: String
    ): DrmSessionManager? {
        return wvmAgent
            ?.run {
                createDrmSessionManagerByToken(
                    C.WIDEVINE_UUID,
                    "http://license.pallycon.com/ri/licenseManager.do",
                    contentUri,
                    userId,
                    contentId,
                    licenseToken,
                    false
                )
            }
    }

    /**
     * Each player has one implementation. restorePlayer receives C.TIME_UNSET when
     * setCurrentPlayer saved no position.
     */
    interface PlayerManagerDelegate {
        fun setSelectedTrack(trackType: Int, trackSelection: TrackSelectionInfo?)
        fun getTrackList(trackType: Int): List<TrackSelectionInfo>
        fun restorePlayer(positionMs: Long)
        fun isFinished(): Boolean
        fun getActivePlayer(): Player
    }

    /**
     * Does nothing before playVideo or a player switch has set a delegate.
     */
    fun setSelectedTrack(@TrackType trackType: Int, trackSelection: TrackSelectionInfo?) {
        currentPlayerDelegate?.setSelectedTrack(trackType, trackSelection)
    }

    fun getTrackList(@TrackType trackType: Int): List<TrackSelectionInfo> {
        return currentPlayerDelegate?.getTrackList(trackType) ?: emptyList()
    }

    fun useCastPlayer() {
        setCurrentPlayer(castPlayer)
    }

    /**
     * setCurrentPlayer has just stopped the previous player and re-prepared this one, so the saved
     * play flag is applied afterwards.
     */
    fun useLocalPlayer() {
        setCurrentPlayer(localPlayer)
        restorePlayWhenReady()
    }

    /**
     * Returns null when there is no current cast session, and the cast delegate's methods then
     * return early.
     */
    internal fun getRemoteMediaClient(): RemoteMediaClient? {
        val castSession = castContext.sessionManager.currentCastSession.takeIf { it != null }
        return castSession?.remoteMediaClient
    }

    fun getSessionManager(): SessionManager {
        return castContext.sessionManager
    }

    /**
     * Returns null until playVideo has set currentVideo. The device name is null when no cast
     * session exists.
     */
    fun getMediaCastingInfo(): MediaCastingInfo? {
        val media = currentVideo
        if (media != null) {
            val name =
                castContext.sessionManager?.currentCastSession?.castDevice?.friendlyName
            return MediaCastingInfo(
                media,
                name
            )
        }

        return null
    }

    /**
     * Returns the new local player even when playback goes to the cast receiver. That player has
     * already been prepared by createLocalPlayer, and it only starts if playWhenReady is applied
     * later.
     */
    fun playVideo(
        userId: String?,
        video: MediaEntity,
        videoAccess: VideoAccessEntity?,
        positionMs: Long?
    ): ExoPlayer {
        currentVideo = video
        currentVideoAccess = videoAccess

        // Detaching the listener before releasing and reattaching it afterwards keeps one
        // analytics listener on whichever local player is current.
        analyticsListener?.let { localPlayer.removeListener(it) }
        localPlayer.release()

        localPlayer = createLocalPlayer(userId, video, videoAccess)
        analyticsListener?.let { localPlayer.addListener(it) }

        // Sets the delegate directly instead of going through setCurrentPlayer, so no position is
        // saved from the previous player. The cast branch always starts at 0 and ignores
        // positionMs.
        if (!castPlayer.isCastSessionAvailable) {
            restorePlayWhenReady()
            if (positionMs != null) {
                localPlayer.seekTo(positionMs)
            }
            currentPlayerDelegate = localPlayerDelegate
        } else {
            castVideo(video, videoAccess, 0L)
            currentPlayerDelegate = castPlayerDelegate
        }

        return localPlayer
    }

    /**
     * These four values are null while no delegate is set.
     */
    val currentPosition: Long?
        get() = currentPlayerDelegate?.getActivePlayer()?.currentPosition

    val duration: Long?
        get() = currentPlayerDelegate?.getActivePlayer()?.duration

    val isFinished: Boolean?
        get() = currentPlayerDelegate?.isFinished()

    val activePlayer: Player?
        get() = currentPlayerDelegate?.getActivePlayer()

    /**
     * Looks up the shared CastContext from appContext, not the injected one, and is null without a
     * current session.
     */
    val castRemoteClient: RemoteMediaClient?
        get() = CastContext.getSharedInstance(appContext).sessionManager
            ?.currentCastSession?.remoteMediaClient

    /**
     * Added to the cast player at once, but it only reaches a local player at the next playVideo.
     */
    fun setAnalyticsListener(analyticsListener: Player.EventListener) {
        this.analyticsListener = analyticsListener
        castPlayer.addListener(analyticsListener)
    }

    /**
     * Calling it with no service only clears the field.
     */
    fun destroyNanoHttpd() {
        httpdService?.run {
            stop()
        }
        httpdService = null
    }

    /**
     * Marks ints holding C.TRACK_TYPE_* values, which are the keys of TRACK_MAP and the values
     * compared against getRendererType.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    annotation class TrackType

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    annotation class PlayerState

    companion object {

        // Maps ExoPlayer track types to Cast media track types.
        val TRACK_MAP = mapOf(
            C.TRACK_TYPE_TEXT to 1,
            C.TRACK_TYPE_AUDIO to 2,
            C.TRACK_TYPE_VIDEO to 3,
            C.TRACK_TYPE_UNKNOWN to 0
        )

        private fun makeUserAgent(context: Context): String {
            return Util.getUserAgent(context, "GenflixPlayer")
        }

        /**
         * Held by the companion and shared by every instance. buildMediaItem rebuilds it, and the
         * cast delegate's getTrackList checks whether it is empty.
         */
        internal val tracks = mutableListOf<MediaTrack>()

        /**
         * The type is inferred from the URI path, so a path ending in .mpd becomes DASH, one
         * ending in .m3u8 becomes HLS, and anything else, including an empty URI, becomes
         * progressive. The same DRM manager, possibly null, goes to each factory.
         */
        fun buildMediaSource(contentUri: Uri, dataSourceFactory: DataSource.Factory, drmSessionManager: DrmSessionManager? = null): MediaSource {
            return when (Util.inferContentType(contentUri, null)) {
                C.TYPE_DASH -> DashMediaSource.Factory(
                    dataSourceFactory
                ).setDrmSessionManager(drmSessionManager)
                    .createMediaSource(contentUri)
                C.TYPE_HLS -> HlsMediaSource.Factory(
                    dataSourceFactory
                ).setDrmSessionManager(drmSessionManager)
                    .createMediaSource(contentUri)
                else -> ProgressiveMediaSource.Factory(
                    dataSourceFactory
                ).setDrmSessionManager(drmSessionManager)
                    .createMediaSource(contentUri)
            }
        }

        /**
         * Live channels use liveVideoUrl and other items use videoAccess.stream, with a missing
         * value giving an empty URI. The MIME type follows the same inference with MP4 as the
         * fallback. The DRM token goes to the receiver in custom data as media.drmToken, and a
         * null token leaves media as an empty object because org.json drops keys put with null.
         */
        fun buildMediaItem(video: MediaEntity, videoAccess: VideoAccessEntity?): MediaQueueItem {
            val contentUri =
                Uri.parse(if (video.isLiveChannel()) video.liveVideoUrl.orEmpty() else videoAccess?.stream.orEmpty())
            val type = Util.inferContentType(contentUri, null)
            val streamMimeType = when (type) {
                C.TYPE_DASH -> MimeTypes.APPLICATION_MPD
                C.TYPE_HLS -> MimeTypes.APPLICATION_M3U8
                else -> MimeTypes.APPLICATION_MP4
            }

            val movieMetadata =
                MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                    putString(MediaMetadata.KEY_TITLE, video.titleLocalized)
                    addImage(WebImage(video.attachments?.thumbnailPortrait?.fileUrl?.let { Uri.parse(it) }))
                }

            val rootObject = JSONObject()
            val media = JSONObject().apply {
                put("drmToken", videoAccess?.drmToken)
            }
            rootObject.put("media", media)

            val builder =
                MediaInfo.Builder(contentUri.toString())
                    .setStreamType(if (video.isLiveChannel()) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(streamMimeType)
                    .setMetadata(movieMetadata)
                    .setCustomData(rootObject)

            // Cleared first so a subtitle from the previous item is not carried over. The text
            // track gets id 1, and media tracks are set only when a subtitle URL exists.
            tracks.clear()
            if (!videoAccess?.subtitle.isNullOrBlank()) {
                val track =
                    MediaTrack.Builder(
                        1,
                        MediaTrack.TYPE_TEXT
                    )
                        .setName("Indonesia")
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(videoAccess?.subtitle)
                        .setLanguage("ID")
                        .build()

                // tracks is shared by the companion and cleared above, so it never holds more than
                // one track.
                tracks.add(track)

                builder.setMediaTracks(
                    tracks.takeIf { it.isNotEmpty() }
                )
            }

            return MediaQueueItem.Builder(builder.build()).build()
        }
    }

    val castPlayerDelegate = object : PlayerManagerDelegate {
        override fun getActivePlayer(): Player {
            return castPlayer
        }

        override fun isFinished(): Boolean {
            // Counts as finished only when the player is idle and the receiver reports the
            // finished idle reason, so idle states with other reasons return false.
            return castPlayer.playbackState == Player.STATE_IDLE && castRemoteClient?.idleReason == MediaStatus.IDLE_REASON_FINISHED
        }

        override fun setSelectedTrack(trackType: Int, trackSelection: TrackSelectionInfo?) {
            // Returns early without a cast session or for a track type missing from TRACK_MAP. A
            // null selection removes that type's remembered id, and a matching receiver track
            // found by language or id replaces it. The remaining ids are then sent together; for
            // example, with text id 1 active, choosing audio id 5 sends both 1 and 5.
            val remoteMediaClient = getRemoteMediaClient() ?: return
            val track = TRACK_MAP[trackType] ?: return

            if (trackSelection == null) {
                castPlayerActiveTrackIds.remove(track)
            }

            val castTrack = remoteMediaClient.mediaStatus?.mediaInfo?.mediaTracks?.find {
                it.type == track &&
                        (it.language == trackSelection?.language || it.id == trackSelection?.trackId)
            }
            if (castTrack != null) {
                castPlayerActiveTrackIds[track] = castTrack.id
            }

            remoteMediaClient.setActiveMediaTracks(castPlayerActiveTrackIds.values.toLongArray())
        }

        // Returns empty without a session, a media status or media tracks. While the shared tracks
        // list holds the locally added subtitle, receiver tracks with language "ind" are left out.
        // Cast tracks are addressed by id, so the group and track indexes are null and quality is
        // 0.
        override fun getTrackList(trackType: Int): List<TrackSelectionInfo> {
            val remoteMediaClient = getRemoteMediaClient() ?: return emptyList()
            if (remoteMediaClient.mediaStatus == null) {
                return emptyList()
            }

            val mediaTracks = remoteMediaClient.mediaStatus.mediaInfo.mediaTracks ?: return emptyList()
            val filterType = TRACK_MAP[trackType]
            return if (tracks.isNullOrEmpty()) {
                mediaTracks.filter { it.type == filterType }
                    .map {
                        TrackSelectionInfo(
                            language = it.language ?: "",
                            isSelected = castPlayerActiveTrackIds[filterType] == it.id,
                            groupIndex = null,
                            trackIndex = null,
                            trackId = it.id,
                            quality = 0
                        )
                    }
            } else {
                mediaTracks.filter { it.type == filterType && it.language != "ind" }
                    .map {
                        TrackSelectionInfo(
                            language = it.language ?: "",
                            isSelected = castPlayerActiveTrackIds[filterType] == it.id,
                            groupIndex = null,
                            trackIndex = null,
                            trackId = it.id,
                            quality = 0
                        )
                    }
            }
        }

        // Needs both the recorded video and its access data. A null videoAccess passed to
        // playVideo means nothing is loaded here.
        override fun restorePlayer(positionMs: Long) {
            val video = currentVideo ?: return
            val videoAccess = currentVideoAccess ?: return
            castVideo(video, videoAccess, positionMs)
        }
    }

    val localPlayerDelegate = object : PlayerManagerDelegate {
        override fun getActivePlayer(): Player {
            return localPlayer
        }

        // Acts only on the first renderer whose type matches, then stops. With both indexes set it
        // enables that renderer with an override. Otherwise it clears the overrides and disables
        // the renderer, except renderer 0. For example, turning subtitles off disables a text
        // renderer at index 2, while a renderer at index 0 only goes back to automatic selection.
        override fun setSelectedTrack(trackType: Int, trackSelection: TrackSelectionInfo?) {
            val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
            for (index in 0 until mappedTrackInfo.rendererCount) {
                if (localPlayer.getRendererType(index) != trackType) {
                    continue
                }
                val trackGroups = mappedTrackInfo.getTrackGroups(index)
                val parametersBuilder = trackSelector.buildUponParameters()
                if (trackSelection?.groupIndex != null && trackSelection.trackIndex != null) {
                    // Enable the override.
                    parametersBuilder.setRendererDisabled(index, false)
                        .setSelectionOverride(
                            index,
                            trackGroups,
                            SelectionOverride(
                                trackSelection.groupIndex,
                                trackSelection.trackIndex
                            )
                        )
                } else {
                    // Disable or clear the override.
                    parametersBuilder.clearSelectionOverrides(index)
                    if (index != 0) {
                        parametersBuilder.setRendererDisabled(index, true)
                    }
                }
                trackSelector.setParameters(parametersBuilder)
                break
            }
        }

        // Returns empty until the selector has mapped tracks. A format counts as selected when the
        // renderer's current selection points at the same group and the same index within it.
        override fun getTrackList(trackType: Int): List<TrackSelectionInfo> {
            val list = mutableListOf<TrackSelectionInfo>()
            val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return emptyList()

            for (index in 0 until mappedTrackInfo.rendererCount) {
                if (localPlayer.getRendererType(index) != trackType) {
                    continue
                }

                val trackGroups = mappedTrackInfo.getTrackGroups(index)
                // Lists every format of every group for the first matching renderer that has at
                // least one group. quality is the format height, which is Format.NO_VALUE when
                // unknown.
                if (trackGroups.length > 0) {
                    // The selections array is indexed by renderer, the same index the loop uses.
                    val trackSelectionsByTypeArray = localPlayer.currentTrackSelections
                    val currentTrackSelectionsByType = trackSelectionsByTypeArray.get(index)

                    for (groupTrackIndex in 0 until trackGroups.length) {
                        val trackGroup = trackGroups.get(groupTrackIndex)
                        for (groupTrackIdx in 0 until trackGroup.length) {
                            val format = trackGroup.getFormat(groupTrackIdx)
                            list.add(
                                TrackSelectionInfo(
                                    language = format.language ?: "",
                                    isSelected = currentTrackSelectionsByType != null && (currentTrackSelectionsByType as ExoTrackSelection).trackGroup == trackGroup && groupTrackIdx == (currentTrackSelectionsByType as ExoTrackSelection).selectedIndexInTrackGroup,
                                    groupIndex = groupTrackIndex,
                                    trackIndex = groupTrackIdx,
                                    trackId = null,
                                    quality = format.height
                                )
                            )
                        }
                    }
                    break
                }
            }

            return list
        }

        // Called when switching to the local player; it prepares the saved source again and seeks
        // to the saved position.
        override fun restorePlayer(positionMs: Long) {
            if (!this@PlayerManager::mediaSource.isInitialized) return
            localPlayer.prepare(mediaSource)
            localPlayer.seekTo(positionMs)
        }

        override fun isFinished(): Boolean {
            // Only STATE_ENDED counts as finished.
            return localPlayer.playbackState == Player.STATE_ENDED
        }
    }

    /**
     * Picks the stream URL this way: a live channel without premium rights uses liveVideoUrl, a
     * premium live channel uses videoAccess.url, and everything else uses videoAccess.stream. A
     * DRM manager is built only when a token exists. Storing the mediaSource field is a side
     * effect that restorePlayer depends on, and the returned player is already prepared.
     */
    private fun createLocalPlayer(
        userId: String?,
        video: MediaEntity,
        videoAccess: VideoAccessEntity?
    ): SimpleExoPlayer {
        var drmSessionManager: DrmSessionManager? = null

        val drmToken = videoAccess?.drmToken
        val streamUrl = if (video.isLiveChannel() && !video.isPremiumContentRights()) {
            video.liveVideoUrl.orEmpty()
        } else if (video.isLiveChannel()) {
            videoAccess?.url.orEmpty()
        } else {
            videoAccess?.stream.orEmpty()
        }
        val contentUri = Uri.parse(streamUrl)

        if (drmToken != null) {
            drmSessionManager = buildDrmSessionManager(
                video.id,
                contentUri,
                userId,
                drmToken
            )
        }

        mediaSource = buildMediaSource(
            contentUri,
            dataSourceFactory,
            drmSessionManager
        )

        // A fresh selector per player prefers "ind" text tracks and caps video at SD. It is
        // assigned to the field before the player is built, so the delegate reads this player's
        // mapping.
        trackSelector = DefaultTrackSelector().also {
            it.parameters = it.buildUponParameters()
                .setPreferredTextLanguage("ind")
                .setMaxVideoSizeSd()
                .build()
        }

        val loadControl = DefaultLoadControl()
        return SimpleExoPlayer.Builder(appContext)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build().apply {
            prepare(mediaSource)
        }
    }

    /**
     * Initialises the agent only if it reports that it is not initialised yet, then registers this
     * manager as its event listener. On either caught exception it returns null, but wvmAgent
     * keeps any instance that was obtained before the failure.
     */
    fun initWidevineSdk(): PallyconWVMSDK? {
        try {
            wvmAgent = PallyconWVMSDKFactory.getInstance(appContext)

            if (wvmAgent?.run { !isInitialized } == true) {
                wvmAgent?.init(appContext, null, "YOUR_SITE_ID", "YOUR_SITE_KEY")
            }

            wvmAgent?.setPallyconEventListener(this)
            return wvmAgent
        } catch (e: PallyconDrmException) {
            e.printStackTrace()
        } catch (e: UnAuthorizedDeviceException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Does nothing if the requested player is already active. A player that is neither local nor
     * cast leaves the delegate null and restores nothing.
     */
    private fun setCurrentPlayer(currentPlayer: Player) {
        if (currentPlayerDelegate?.getActivePlayer() === currentPlayer) {
            return
        }

        // Save state from the existing player.
        var playbackPositionMs = C.TIME_UNSET
        // The position is saved only when playback has not finished and the current video is known
        // not to be live. Otherwise C.TIME_UNSET is passed on, so a local VOD at 90 s moves to
        // cast at 90000 ms, but a live stream does not. With no delegate yet, nothing is saved or
        // stopped.
        currentPlayerDelegate?.getActivePlayer()?.let { player ->
            if (currentPlayerDelegate?.isFinished() != true
                && currentVideo?.isLiveChannel() == false
            ) {
                playbackPositionMs = player.currentPosition
            }
            player.stop()
        }

        // Update current player delegate.
        currentPlayerDelegate = when {
            currentPlayer === localPlayer -> localPlayerDelegate
            currentPlayer === castPlayer -> castPlayerDelegate
            else -> null
        }

        // Restore the new player at the saved position.
        currentPlayerDelegate?.restorePlayer(playbackPositionMs)
    }
}
