/*
 * Hosts an RTMP live broadcast in which the camera view streams while the fragment container moves
 * from a preparation screen to the live screen, and an end dialog is shown on top at the end.
 * Navigator callbacks drive the camera, and goLive starts publishing. The view model reports
 * errors and the end of the show through observed events. Camera setup waits on all four
 * permissions. An expired token sends the user to sign in for a result, and onActivityResult then
 * ends the show or asks for a new login.
 */
package com.garderio.genflix.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garderio.data.entity.LiveShowEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.genflix.R
import com.garderio.genflix.fragment.LiveRtmpEndFragment
import com.garderio.genflix.fragment.LiveRtmpFragment
import com.garderio.genflix.fragment.LiveRtmpPreparationFragment
import com.garderio.genflix.navigator.LiveRtmpNavigator
import com.garderio.genflix.player.view.RtmpPlayerView
import com.garderio.genflix.ui.widget.DialogLiveEndConfirmationView
import com.garderio.genflix.viewmodel.LiveShowViewModel
import com.garderio.shared.helper.event.EventObserver
import kotlinx.android.synthetic.main.activity_live_rtmp.*

class LiveRtmpActivity : BaseActivity(), LiveRtmpNavigator, RtmpPlayerView.OnCameraStreamListener {
    // Covers the camera and audio for the stream plus storage; allPermissionsGranted needs every
    // entry granted.
    private val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    companion object {
        fun launchIntent(context: Context) = Intent(context, LiveRtmpActivity::class.java)

        // Request code for the sign-in screen opened on an expired token, matched again in
        // onActivityResult.
        const val KEY_END_LIVE_EXPIRED = 1029
    }

    // Null until goLive runs; endLive and onDestroy skip their stopLiveRtmp call while it is null.
    private var liveShowData: LiveShowEntity? = null
    private lateinit var liveShowViewModel: LiveShowViewModel
    // Created on first use and then reused, so the same dialog instance is toggled each time.
    private var dialogEnd: DialogLiveEndConfirmationView? = null


    override fun switchCamera() {
        liveCamera.changeCameraLayout()
    }

    override fun setCameraFilter(filter: String) {
        liveCamera.setCameraFilter(filter)
    }

    override fun goLive(liveShowData: LiveShowEntity) {
        // The session is stored even when rtmp is null, but then nothing is published and the
        // current fragment stays.
        this.liveShowData = liveShowData
        liveShowData.rtmp?.let {
            // The publish address is the rtmp url with the key appended directly, with no
            // separator added.
            liveCamera.startPublish(it.url + it.key)
            replaceFragment(LiveRtmpFragment.instantiate(liveShowData))
        }
    }

    override fun endConfirmation() {
        handleDialogEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveShowViewModel = ViewModelProvider(this, viewModelFactory).get(LiveShowViewModel::class.java)
        setContentView(R.layout.activity_live_rtmp)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // On recreation the fragment manager restores the current fragment, so the preparation
        // screen is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.liveFragmentContainer, LiveRtmpPreparationFragment.instantiate())
                .commit()
        }

        // Sets up the camera here only when permissions were already granted; otherwise setup
        // waits for the permission result.
        prepareCameraPermission()
        liveCamera.setCameraStreamListener(this)

        liveShowViewModel.error.observe(this, EventObserver {
            // A token-expired server error clears stored user data and opens sign-in for a result
            // instead of a toast; every other error is shown as a toast.
            if (it is ServerError && it.errorResponse.error.code == ServerErrorCode.TokenExpired.errorCode) {
                clearUserDataUsecase.clearUserData()
                startActivityForResult(AuthenticationActivity.launchIntent(this), KEY_END_LIVE_EXPIRED)
            } else showErrorToast(it)
        })

        liveShowViewModel.isLiveShowEnd().observe(this, isLiveShowEndObserver)

    }

    private fun endLiveShow() {
        liveCamera.onDestroy()
        // Passes the second value of genCoinAndTime first and its first value second; both are
        // null when the pair was never set.
        LiveRtmpEndFragment.instantiate(liveShowViewModel.genCoinAndTime.value?.second, liveShowViewModel.genCoinAndTime.value?.first).show(supportFragmentManager, null)
    }

    private fun prepareCameraPermission() {
        if (allPermissionsGranted()) {
            liveCamera.setupCamera()
        } else {
            // The answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 12)
        }
    }

    private fun allPermissionsGranted(): Boolean {
        REQUIRED_PERMISSIONS.forEach {
            // Returns false at the first permission not granted.
            if (ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun handleDialogEnd() {
        if (dialogEnd == null) {
            dialogEnd = DialogLiveEndConfirmationView(endLiveConfirmationListener)
        }
        // Acts as a toggle: it dismisses the dialog when it is showing, otherwise it shows it.
        dialogEnd?.let {
            if (it.dialog != null && it.dialog!!.isShowing) {
                it.dialog?.dismiss()
            } else {
                it.show(supportFragmentManager, null)
            }
        }
    }

    private val endLiveConfirmationListener = object : DialogLiveEndConfirmationView.OnConfirmationCallback {
        override fun endLive() {
            // Does nothing if goLive never ran; otherwise it asks the view model to stop this show
            // and logs the show and its rtmp data.
            liveShowData?.let {
                liveShowViewModel.stopLiveRtmp(it.show.id)
                val params = Bundle()
                params.putParcelable("liveShow", it.show)
                params.putParcelable("liveShowRtmp", it.rtmp)
                analyticsManager.trackEvent("Live_endLiveShow", params)
            }
        }

        override fun cancelEndLive() {
            // Goes through the toggle, which dismisses the dialog while it is showing.
            handleDialogEnd()
        }

    }

    override fun onBackPressed() {
        // While streaming, back opens or closes the end confirmation instead of leaving.
        if (liveCamera.isStreaming()) {
            handleDialogEnd()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Asks the view model to stop the show whenever a session was started, however the
        // activity ends.
        liveShowData?.let {
            liveShowViewModel.stopLiveRtmp(it.show.id)
        }
        super.onDestroy()
    }

    override fun onErrorStream(reason: String) {
        // runOnUiThread posts the toast to the main thread, whichever thread the camera reports
        // from.
        runOnUiThread {
            showErrorToast(reason)
        }
    }

    override fun onErrorCannotRetry(reason: String) {
        // Returns to the preparation screen, then shows why streaming stopped.
        replaceFragment(LiveRtmpPreparationFragment.instantiate())
        runOnUiThread {
            showErrorToast(reason)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Ignores the request code and the result arrays and checks every permission again; when
        // all are granted the camera is also previewed, which startup does not do.
        if (allPermissionsGranted()) {
            liveCamera.setupCamera()
            liveCamera.previewCamera()
        } else {
            val permission = getString(R.string.permissions_not_granted)
            showErrorToast(permission)
        }
    }

    private val isLiveShowEndObserver = EventObserver<Boolean> {
        // Only a true value ends the show; false is ignored.
        if (it) {
            endLiveShow()
        }
    }

    // commitAllowingStateLoss lets the swap run even after state was saved, accepting that it may
    // not survive a restore.
    private fun replaceFragment(f: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.liveFragmentContainer, f)
            .commitAllowingStateLoss()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both branches apply only to the sign-in request; a successful sign-in still ends the
        // show, while a cancelled one only asks for a new login.
        if (resultCode == Activity.RESULT_OK && requestCode == KEY_END_LIVE_EXPIRED) {
            showErrorToast(getString(R.string.live_show_has_ended))
            endLiveShow()
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == KEY_END_LIVE_EXPIRED) {
            showErrorToast(getString(R.string.token_expired_please_relogin))
        }
    }
}
