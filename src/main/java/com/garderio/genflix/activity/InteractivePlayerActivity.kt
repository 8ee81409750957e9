/*
 * Plays a user video list in a player that shows a live comment panel, either below the player in
 * portrait or inside it in full screen. The video list and start index come from the launch
 * intent, which launchIntent builds. The activity answers the player control view's events and the
 * comment view's send events, and tracks a full-screen flag that is switched by the full-screen
 * button, Back and rotation. All three paths move the comment panel through changeCommentPosition,
 * which rewrites its RelativeLayout rules and also toggles system full screen.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.view.InteractivePlayerControlView
import com.garderio.genflix.player.view.InteractivePlayerView
import com.garderio.genflix.ui.widget.comment.CommentView
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.shared.ui.helper.setVisibleOrGone

import kotlinx.android.synthetic.main.interactive_player_widget.*

class InteractivePlayerActivity : PlayerActivity(), InteractivePlayerControlView.EventListener,
    CommentView.CommentSendListener {

    override val playerView
            by lazy { findViewById<InteractivePlayerView>(R.id.ugcPlayerView) }
    // The cast to a non-null list fails if the activity is started without the EXT_VIDEOS extra,
    // so it must be launched with launchIntent.
    override val videos
            by lazy { intent.getParcelableArrayListExtra<MediaEntity>(EXT_VIDEOS) as List<MediaEntity> }
    override val layoutResource = R.layout.interactive_player_widget
    // Defaults to 0 when the extra is missing; videos[startIndex] throws if the index is past the
    // list's end.
    override val startIndex
            by lazy { intent.getIntExtra(EXT_SELECTED_INDEX, 0) }
    private lateinit var commentViewModel: CommentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commentViewModel = ViewModelProvider(this, viewModelFactory).get(
            CommentViewModel::class.java
        )
        playerViewModel.playVideo(videos, startIndex, false)
        playerView.setupData(videos[startIndex])

        // The comment panel is bound to the starting video's id, and this activity acts as both of
        // its listeners.
        interactiveComment.attach(
            videos[startIndex].id,
            commentViewModel,
            this,
            this
        )
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("UGCPlayer")
    }

    override fun onDestroy() {
        // Disconnects before super.onDestroy() so the comment connection does not outlive the
        // activity.
        interactiveComment.disconnectCommentService()
        super.onDestroy()
    }

    override fun initPlayer() {
        super.initPlayer()
        playerView.setControlViewEventListener(this)
    }

    override fun onClickPlayerControlBack() {
        finish()
    }

    override fun onClickFullScreen() {
        // Toggle full screen mode
        isFullScreenMode = !isFullScreenMode

        // Resize chatroom component
        changeCommentPosition(isFullScreenMode)
    }

    override fun onVisibilityChange(visibility: Int) {
    }

    // The panel is shown only when isHide is true and full-screen mode is on; in normal mode this
    // hides it, and changeCommentPosition(false) makes it visible again.
    override fun onHideComment(isHide: Boolean) {
        // Set chat room visible or gone
        interactiveComment.setVisibleOrGone(isHide && isFullScreenMode)
    }

    override fun onBackPressed() {
        // Auto quit UGC full-screen to normal screen
        // when user press "Back" in full-screen mode
        if (isFullScreenMode) {
            // The first Back press in full screen only returns to normal layout; a second press
            // reaches super and leaves the activity.
            isFullScreenMode = false
            changeCommentPosition(false)
            return
        }

        super.onBackPressed()
    }

    override fun onChangeSystemUiVisibility(visible: Boolean) {
        // For full-screen of interactive player
        if (visible) {
            playerView.hideController()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rotation moves the panel but leaves isFullScreenMode unchanged; orientations other than
        // landscape and portrait leave the layout as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                changeCommentPosition(true)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                changeCommentPosition(false)
            }
        }
    }

    private fun changeCommentPosition(insidePlayer: Boolean) {
        // The cast needs the panel's parent to be a RelativeLayout.
        val params = interactiveComment.layoutParams as RelativeLayout.LayoutParams
        // For example, going from portrait to landscape removes the BELOW rule, pins the panel to
        // the bottom-left corner and sizes it from the two dimension resources, truncated to whole
        // pixels.
        if (insidePlayer) {
            // For landscape mode
            params.removeRule(RelativeLayout.BELOW)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.width = resources.getDimension(R.dimen.player_comment_wrapper_size).toInt()
            params.height = resources.getDimension(R.dimen.comment_horizontal_height).toInt()
        } else {
            // For portrait mode
            params.addRule(RelativeLayout.BELOW, R.id.ugcPlayerView)
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT

            // Always show the comments below the player
            interactiveComment.setVisibleOrGone(true)
        }

        // Setting the params again makes the rule and size changes take effect.
        interactiveComment.layoutParams = params
        requestFullscreen(insidePlayer)
        // The comment icon in the player is hidden while the panel sits inside the player.
        playerView.hideIconComment(insidePlayer)
        interactiveComment.scrollToBottom()
    }

    override fun onNewViewers(commentResponse: CommentResponseEntity) {
        // Rebuilds the player data for the starting video using the viewer data in the response.
        playerView.setupData(videos[startIndex], commentResponse.data)
    }

    override fun onErrorSendMessage(message: String) {
        showErrorToast(message)
    }

    override fun unauthorizedUser() {
        startActivity(AuthenticationActivity.launchIntent(this))
    }

    override fun trackEvent(name: String, bundle: Bundle) {
        // Adds the starting video to the caller's bundle under "media" before it is sent.
        bundle.putParcelable("media", videos[startIndex])
        analyticsManager.trackEvent(name, bundle)
    }

    companion object {
        const val EXT_VIDEOS = "EXT_VIDEOS"
        const val EXT_SELECTED_INDEX = "EXT_SELECTED_INDEX"

        fun launchIntent(
            context: Context,
            videos: List<MediaEntity>,
            selectedIndex: Int
        ) =
            Intent(context, InteractivePlayerActivity::class.java).apply {
                // The list is copied into an ArrayList because putParcelableArrayListExtra takes
                // an ArrayList.
                putParcelableArrayListExtra(EXT_VIDEOS, ArrayList(videos))
                putExtra(EXT_SELECTED_INDEX, selectedIndex)
            }
    }
}
