/*
 * Plays a list of on-demand videos passed in the launching intent, with shared player behaviour
 * inherited from PlayerActivity. onCreate wires the control listener and the subtitle observers,
 * then either asks whether to resume from a saved position or starts from the beginning, and both
 * paths call startPlaying. A subtitle URL leads to a download into temp.srt in the external cache.
 * When the download completes, that file, a temp.vtt path and the Wi-Fi IPv4 address are packaged
 * as cast info. Playlist end or the back control closes the activity.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.util.Util
import com.garderio.data.entity.CastInfoEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.view.VodPlayerControlView
import com.garderio.genflix.player.view.VodPlayerView
import com.garderio.genflix.ui.DialogHelper
import timber.log.Timber
import java.io.File
import java.util.Formatter

class VodPlayerActivity : PlayerActivity(), View.OnSystemUiVisibilityChangeListener {

    companion object {
        const val EXT_VIDEOS = "EXT_VIDEOS"
        const val EXT_START_INDEX = "EXT_START_INDEX"
        const val EXT_LAST_POSITION = "EXT_LAST_POSITION"
        const val RESULT_CODE = 9010
        const val PLAYBACK_ERROR_CODE = "PLAYBACK_ERROR_CODE"

        /**
         * A null lastPosition is stored as 0, which makes onCreate skip the resume prompt and
         * start from the beginning.
         */
        fun launchVideos(context: Context, videos: List<MediaEntity>, startIndex: Int, lastPosition: Long?): Intent {
            val intent = Intent(context, VodPlayerActivity::class.java)
            intent.putParcelableArrayListExtra(EXT_VIDEOS, ArrayList(videos))
            intent.putExtra(EXT_START_INDEX, startIndex)
            intent.putExtra(EXT_LAST_POSITION, lastPosition ?: 0L)
            return intent
        }
    }

    override val playerView: VodPlayerView by lazy { findViewById<VodPlayerView>(R.id.vodPlayerView) }

    /**
     * The list was packed as an ArrayList of parcelables by launchVideos and is cast back to a
     * List here.
     */
    override val videos: List<MediaEntity> by lazy {
        intent.getParcelableArrayListExtra<MediaEntity>(EXT_VIDEOS) as List<MediaEntity>
    }

    override val layoutResource: Int = R.layout.activity_vod_player

    override val startIndex: Int by lazy { intent.getIntExtra(EXT_START_INDEX, 0) }

    /**
     * This position is in seconds, as the conversion to milliseconds in onCreate shows.
     */
    private val lastPosition: Long by lazy { intent.getLongExtra(EXT_LAST_POSITION, 0) }

    /**
     * The subtitle is downloaded to a fixed temp.srt in the external cache, the same file the
     * download observer checks before building cast info.
     */
    private val subtitleObserver = Observer<String?> {
        val tempFile = File(externalCacheDir!!, "temp.srt")
        playerViewModel.downloadSubtitle(it!!, tempFile)
    }

    private val subtitleDownloadedObserver = Observer<Boolean> {
        if (it) {
            val tempFileSrt = File(externalCacheDir!!, "temp.srt")
            if (tempFileSrt.exists()) {
                val tempFileVtt = File(externalCacheDir!!, "temp.vtt")
                val wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                val ip = wifiInfo.ipAddress
                // WifiManager reports the IPv4 address with its first octet in the lowest byte, so
                // the bytes are read from low to high to build the dotted form.
                val ipAddress = String.format(
                    "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff
                )
                val castInfo = CastInfoEntity(tempFileSrt, tempFileVtt, ipAddress)
                playerViewModel.setCastInfo(castInfo)
            }
        }
    }

    /**
     * This observer is registered only after DRM setup succeeds in initPlayer.
     */
    private val isPlaylistEndObserver = Observer<Boolean> {
        if (it) {
            finish()
        }
    }

    private val controlViewEventListener: VodPlayerControlView.EventListener = object : VodPlayerControlView.EventListener {
        override fun onClickSubtitles() {

        }

        override fun onClickPlayerControlBack() {
            finish()
        }

        override fun onClickBitrate() {
        }

        // Each time the controls become visible, the system UI is scheduled to hide again.
        override fun onVisibilityChange(visibility: Int) {
            Timber.d("PlayerControlView onVisibilityChange ${visibility == View.VISIBLE}")

            if (visibility == View.VISIBLE) {
                autoHideSystemUi()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView.setControlViewEventListener(controlViewEventListener)

        playerViewModel.subtitleURL.observe(this, subtitleObserver)
        playerViewModel.isSubtitleDownloaded.observe(this, subtitleDownloadedObserver)

        // For example, 125 seconds becomes 125000 ms and shows as 2:05 in the prompt. The dialog
        // cannot be cancelled, so playback starts only through one of its two buttons.
        if (lastPosition > 0) {
            val position = Util.getStringForTime(StringBuilder(), Formatter(), lastPosition * 1000)
            Timber.d("watch history $lastPosition seconds = $position")

            val prompt = getString(R.string.player_watch_history_prompt, position)
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setMessage(prompt)
                    .setPositiveButton(R.string.action_continue) { _, _ ->
                        startPlaying(true)
                    }
                    .setNegativeButton(R.string.action_start_again) { _, _ ->
                        startPlaying(false)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
        } else {
            startPlaying(false)
        }
    }

    private fun startPlaying(continueWatching: Boolean) {
        autoHideSystemUi()
        playerViewModel.playVideo(videos, startIndex, continueWatching)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("VODPlayer")
    }

    override fun onDestroy() {
        // The HTTP service is stopped before the superclass teardown runs.
        playerViewModel.destroyHttpdService()
        super.onDestroy()
    }

    override fun initPlayer() {
        super.initPlayer()
        // A null result from DRM setup counts as failure. The error dialog closes the activity,
        // and the return leaves the playlist-end observer unregistered.
        if (playerViewModel.initDrm() == null) {
            DialogHelper.showErrorDialog(this, "Drm Init Failed", null, {
                finish()
            })
            return
        }

        playerViewModel.isPlaylistEnd.observe(this, isPlaylistEndObserver)
    }
}
