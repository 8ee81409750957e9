/*
 * Plays a list of recorded show videos passed in the launch intent, starting at a chosen index,
 * and shows the streamer's profile next to the player. onCreate connects a profile view model.
 * When the user account arrives it stores the viewer id and requests the streamer's public
 * profile. It requests the profile again after each follow result, and the profile observer fills
 * in the name, avatar, follower count and follow button. Playback goes to the inherited player
 * view model, DRM is set up in initPlayer, and reaching the end of the playlist closes the screen.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.view.LiveshowVodPlayerControlView
import com.garderio.genflix.player.view.LiveshowVodPlayerView
import com.garderio.genflix.ui.DialogHelper
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.MediaPresentationHelper
import com.garderio.shared.ui.helper.setVisibleOrGone

class LiveshowVodPlayerActivity : PlayerActivity(), View.OnSystemUiVisibilityChangeListener {

  override val layoutResource: Int = R.layout.activity_liveshow_vod_player

  override val playerView: LiveshowVodPlayerView by lazy {
    findViewById<LiveshowVodPlayerView>(R.id.liveshowVodPlayerView)
  }

  override val videos: List<MediaEntity> by lazy {
    // Expects the list that launchVideo puts in the intent; startIndex is used to index into it
    // throughout, so it must be a valid position in this list.
    intent.getParcelableArrayListExtra<MediaEntity>(EXT_VIDEOS) as List<MediaEntity>
  }

  override val startIndex: Int by lazy {
    // Falls back to the first video when the extra is absent.
    intent.getIntExtra(EXT_START_INDEX, 0)
  }

  private lateinit var publicProfileViewModel: PublicProfileViewModel
  private var showEntity: ShowEntity? = null
  /**
   * Set from the account data in onCreate and compared with the profile id, so the follow button
   * stays hidden on the viewer's own profile.
   */
  var viewerId: String? = null

  private val publicProfileObserver = Observer<PublicProfileEntity> { publicProfile ->
    findViewById<TextView>(R.id.tvStreamerName).text = publicProfile.profile?.name
    findViewById<AvatarRoundedImageView>(R.id.streamerAvatar).setValues(publicProfile.profile?.avatar ?: publicProfile.profile?.name ?: "")
    findViewById<TextView>(R.id.tvStreamerRelation).text = getString(R.string.followers_relation, publicProfile.relation.followers.toString())
    // The button shows only when the viewer is not already following and the profile is not their
    // own; while viewerId is still null, any profile with a non-null id passes the second check.
    findViewById<MaterialButton>(R.id.btFollow).setVisibleOrGone(!publicProfile.relation.isFollowing && publicProfile.profile?.id != viewerId)

    // If the streamer is live now, tapping the avatar opens the live show; otherwise it opens the
    // profile page. The listener is replaced on every profile update.
    if (publicProfile?.latestShow?.isLive() == true) {
      findViewById<AvatarRoundedImageView>(R.id.streamerAvatar).setOnClickListener {
        startActivity(LiveShowPlayerActivity.launchIntent(this, publicProfile.latestShow))
      }
    } else {
      findViewById<AvatarRoundedImageView>(R.id.streamerAvatar).setOnClickListener {
        publicProfile.profile?.let {
          startActivity(PublicProfileActivity.launchIntent(this, it))
        }
      }
    }

    findViewById<TextView>(R.id.tvStreamerName).setOnClickListener {
      publicProfile.profile?.let {
        startActivity(PublicProfileActivity.launchIntent(this, it))
      }
    }
  }

  private val isPlaylistEndObserver = Observer<Boolean> { isPlaylistEnd ->
    if (isPlaylistEnd) finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    publicProfileViewModel = ViewModelProvider(this, viewModelFactory).get(PublicProfileViewModel::class.java)
    publicProfileViewModel.getPublicProfile().observe(this, publicProfileObserver)
    // After each follow result the profile is fetched again, so the follower count and the button
    // refresh. The id falls back to accountId, then to an empty string.
    publicProfileViewModel.getFollowUser().observe(this, Observer {
      publicProfileViewModel.userPublicProfile(videos[startIndex].show?.profile?.id ?: videos[startIndex].show?.profile?.accountId ?: "", viewerId)
    })

    // The profile fetch waits for the account so that viewerId is known; a null account still
    // triggers a fetch, using whatever viewerId already holds.
    publicProfileViewModel.userAccountLiveData.observe(this, Observer {
      if (it != null) {
        viewerId = it.profile.id
      }
      publicProfileViewModel.userPublicProfile(videos[startIndex].show?.profile?.id ?: videos[startIndex].show?.profile?.accountId ?: "", viewerId)
    })

    playerView.apply {
      setControlViewEventListener(controlViewEventListener)
      setupTitle(videos[startIndex].titleLocalized)
      playerViewModel.playVideo(videos, startIndex, false)
    }

    // Tapping the title toggles the description, and the arrow glyph reflects whether it is open.
    findViewById<TextView>(R.id.liveshow_vod_title).setOnClickListener {
      if (findViewById<TextView>(R.id.liveshow_vod_description).visibility == View.VISIBLE) {
        findViewById<TextView>(R.id.tvTitleCollapse).text = "▾"
        findViewById<TextView>(R.id.liveshow_vod_description).setVisibleOrGone(false)
      } else {
        findViewById<TextView>(R.id.tvTitleCollapse).text = "▴"
        findViewById<TextView>(R.id.liveshow_vod_description).setVisibleOrGone(true)
      }
    }
    prepareUI()
  }

  private fun prepareUI() {
    // Fills the header from the show right away; the profile observer later overwrites the name
    // and avatar with fresher data. A missing finishedAt passes 0L to the time-ago formatter.
    videos[startIndex].show?.let { show ->
      showEntity = show
      findViewById<TextView>(R.id.tvStreamerName).text = show.profile?.name
      findViewById<TextView>(R.id.liveshow_vod_time).text = MediaPresentationHelper.getTimeAgo(show.finishedAt ?: 0L)
      findViewById<TextView>(R.id.liveshow_vod_title).text = videos[startIndex].titleLocalized ?: show.name
      findViewById<TextView>(R.id.liveshow_vod_description).text = videos[startIndex].descriptionShortLocalized ?: show.description
      findViewById<AvatarRoundedImageView>(R.id.streamerAvatar).setValues(show.profile?.avatar ?: show.profile?.name ?: "")
      playerView.setupTitle(videos[startIndex].titleLocalized ?: show?.name)

      findViewById<MaterialButton>(R.id.btFollow).setOnClickListener {
        followUser()
      }
    }

    // Live-channel items open straight into fullscreen.
    if (videos[startIndex].isLiveChannel()) {
      playerView.onClickFullScreen()
    }

    findViewById<ImageButton>(R.id.liveshow_vod_share).setVisibleOrGone(false)
  }

  private fun followUser() {
    // Unauthenticated users have to sign in before they can follow
    if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
      startActivity(AuthenticationActivity.launchIntent(this))
      return
    }

    // Unlike the profile fetch, there is no accountId fallback here, so nothing happens when the
    // profile id is null.
    videos[startIndex].show?.profile?.id?.let { streamerId ->
      publicProfileViewModel?.followUser(streamerId)
    }
  }

  private val controlViewEventListener = object : LiveshowVodPlayerControlView.EventListener {
    override fun onVisibilityChange(visibility: Int) {
    }

    override fun onClickPlayerControlBack() {
      finish()
    }

    override fun onClickFullScreen() {
      // Flips the inherited flag first, then asks for the game or show fullscreen layout with the
      // new value.
      isFullScreenMode = !isFullScreenMode
      if(showEntity?.isLiveGame() == true) {
        requestFullscreenGame(isFullScreenMode)
      }else{
        requestFullscreenShow(isFullScreenMode)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    analyticsManager.trackScreenView("LiveShowVodPlayer")
  }

  override fun initPlayer() {
    super.initPlayer()
    // A null result shows an error dialog that finishes the activity; the return skips registering
    // the playlist-end observer.
    playerViewModel.initDrm() ?: run {
      DialogHelper.showErrorDialog(this@LiveshowVodPlayerActivity, "Drm Init Failed", onClose = { _, _ -> finish() })
      return
    }
    playerViewModel.isPlaylistEnd.observe(this, isPlaylistEndObserver)

  }

  override fun onChangeSystemUiVisibility(visible: Boolean) {
    if (visible) {
      // Showing the system bars hides the player's own controller, so the two don't overlap.
      playerView.hideController()
    }
  }


  companion object {
    const val EXT_VIDEOS = "EXT_VIDEOS"
    const val EXT_START_INDEX = "EXT_START_INDEX"
    const val RESULT_CODE = 9010
    fun launchVideo(context: Context, videos: List<MediaEntity>, startIndex: Int): Intent {
      val intent = Intent(context, LiveshowVodPlayerActivity::class.java)
      // Copies the list into an ArrayList, which the parcelable-list extra requires.
      intent.putParcelableArrayListExtra(EXT_VIDEOS, ArrayList(videos))
      intent.putExtra(EXT_START_INDEX, startIndex)
      return intent
    }

  }
}
