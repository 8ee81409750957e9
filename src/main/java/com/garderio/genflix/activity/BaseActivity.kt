/*
 * Gives each screen shared behaviour tied to its lifecycle. On create it fixes orientation,
 * injects dependencies, tags analytics with the signed-in user and listens for local alert
 * broadcasts until destroyed. Between start and stop it listens for app update broadcasts and
 * shows a non-cancelable update dialog. Between resume and pause it watches connectivity, showing
 * an offline dialog when the connection drops and rerunning the version check when it returns. It
 * also offers an immersive fullscreen mode that hides the system bars again three seconds after
 * they reappear, plus error toast helpers.
 */
package com.garderio.genflix.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.garderio.data.entity.UserEntity
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.analytics.CrashlyticsUtils
import com.garderio.genflix.fragment.AppUpdateDialogFragment
import com.garderio.genflix.ui.AppVersionHelper
import com.garderio.genflix.ui.DialogHelper
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.dagger.ViewModelFactory
import com.garderio.shared.helper.ConnectivityLiveData
import com.garderio.shared.model.AppUpdateAction
import com.garderio.shared.model.AppUpdateInfo
import com.garderio.shared.usecase.ClearUserDataUsecase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), View.OnSystemUiVisibilityChangeListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var connectivityLiveData: ConnectivityLiveData
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var clearUserDataUsecase: ClearUserDataUsecase
    @Inject
    lateinit var appVersionHelper: AppVersionHelper

    private var versionCheckingJob: Job? = null

    private var hideSystemBarJob: Job? = null

    /**
     * Uses the injected factory, so it can only be called after onCreate has run injection;
     * repeated calls return the same instance from this activity's store.
     */
    inline fun <reified VM : ViewModel> getViewModel(): VM {
        return ViewModelProvider(this, viewModelFactory).get(VM::class.java)
    }

    private lateinit var profileViewModel: ProfileViewModel

    private var alertDialog: Dialog? = null

    /**
     * Holds the previous state so only transitions react: true then false shows one dialog, a
     * second false does nothing, and false then true calls onNetworkBackOnline. Starting at true
     * keeps the first connected emission silent.
     */
    private var lastConnectivity = true

    /**
     * Active only between onResume and onPause, where it is added with observeForever and removed
     * again.
     */
    private val connectionObserver = Observer<Boolean> { isConnected ->
        if (isConnected) {
            if (!lastConnectivity) { // RECONNECTED
                onNetworkBackOnline()
            }
        } else {
            if (lastConnectivity) { // OFFLINE
                val title = getString(R.string.error_offline_title)
                // Keeps the last dialog shown so onPause can dismiss it; a newer dialog replaces
                // the reference.
                alertDialog = DialogHelper.showErrorDialog(this@BaseActivity, getString(R.string.error_offline), title = title)
            }
        }
        lastConnectivity = isConnected
    }

    protected open fun onNetworkBackOnline() {
        // Kept so onStop can cancel the check if it is still running.
        versionCheckingJob = appVersionHelper.checkAppVersionStatus(this@BaseActivity)
    }

    /**
     * A null user skips all tagging; the telco property is set only when both telco and operator
     * are present.
     */
    private val accountObserver = Observer<UserEntity?> { entity ->
        entity?.apply {
            ClevertapUtils.setClevertapDeviceInfo(this@BaseActivity)
            ClevertapUtils.setClevertapUserIdentifiers(this)
            CrashlyticsUtils.setCrashlyticsUserIdentifiers(this)
            this.telco?.operator?.let { operator ->
                analyticsManager.setUserProperty("telco", operator)
            }
        }
    }

    /**
     * Lives from onCreate to onDestroy and shows any local broadcast with the
     * INTENT_FILTER_SHOW_ALERT action, using the title and message extras.
     */
    private val mAlertNotificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val title = intent?.getStringExtra(KEY_ALERT_INTENT_TITLE)
            alertDialog = DialogHelper.showErrorDialog(this@BaseActivity, intent?.getStringExtra(KEY_ALERT_INTENT_MESSAGE), title = title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the orientation is requested before the base setup runs.
        fixOrientation()
        super.onCreate(savedInstanceState)

        val app = applicationContext as MainApp
        // Must come before the next line, which reads the lateinit viewModelFactory and would
        // throw if it were still unset.
        app.appComponent.inject(this)

        profileViewModel = ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)

        profileViewModel.liveUserAccount.observe(this, accountObserver)

        LocalBroadcastManager.getInstance(this).
                registerReceiver(mAlertNotificationReceiver,
                        IntentFilter(INTENT_FILTER_SHOW_ALERT))
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so a fresh receiver is created on each start.
        registerAppUpdateInfoReceiver()
    }

    protected open fun onShowAppUpdateDialog() {
        // override by each activity that needs the functionality
    }

    protected open fun onDismissAppUpdateDialog() {
        // override by each activity that needs the functionality
    }

    var appUpdateDialog: AppUpdateDialogFragment? = null

    private fun registerAppUpdateInfoReceiver() {
        val updateInfoReceiverFilter = IntentFilter(ACTION_APP_UPDATE)
        appUpdateInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A visible earlier dialog is dismissed first, even when the new broadcast carries
                // no info or NoAction.
                appUpdateDialog?.let {
                    if (it.isVisible) {
                        appUpdateDialog?.dismiss()
                    }
                }
                val appUpdateInfo: AppUpdateInfo? = intent?.getParcelableExtra(EXTRA_APP_UPDATE_INFO)
                appUpdateInfo?.apply {
                    // This return leaves onReceive, because apply is inline, so NoAction shows
                    // nothing.
                    if (this.appUpdateAction == AppUpdateAction.NoAction) return
                    // Show the popup
                    val alertDialog = AppUpdateDialogFragment.instantiate(appUpdateInfo).apply {
                        // The user cannot dismiss it with Back or by touching outside; only the
                        // dialog's own controls close it.
                        isCancelable = false
                        setEventListener(object : AppUpdateDialogFragment.EventListener {
                            override fun onDismiss(dialog: DialogInterface?) {
                                onDismissAppUpdateDialog()
                            }

                            override fun onShow(dialog: DialogInterface?) {
                                onShowAppUpdateDialog()
                            }
                        })
                        show(supportFragmentManager, null)
                    }
                    // Kept so the next broadcast can dismiss this dialog.
                    appUpdateDialog = alertDialog
                }
            }
        }.also { LocalBroadcastManager.getInstance(this).registerReceiver(it, updateInfoReceiverFilter) }

    }

    private fun unregisterAppUpdateInfoReceiver() {
        appUpdateInfoReceiver?.apply {
            LocalBroadcastManager.getInstance(this@BaseActivity).unregisterReceiver(this)
        }
        // Cleared so a later stop does not unregister the same receiver again.
        appUpdateInfoReceiver = null
    }

    override fun onResume() {
        super.onResume()
        // observeForever ignores the lifecycle, so the removal in onPause is what stops the
        // callbacks.
        connectivityLiveData.observeForever(connectionObserver)
    }

    override fun onPause() {
        super.onPause()
        connectivityLiveData.removeObserver(connectionObserver)
        // Closes the offline or alert dialog when the screen leaves the foreground.
        alertDialog?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        versionCheckingJob?.cancel()
        unregisterAppUpdateInfoReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mAlertNotificationReceiver)
    }

    protected open fun fixOrientation() {
        val app = applicationContext as MainApp
        requestedOrientation = if (!app.isTablet) { // Tablet in landscape, mobile stays portrait
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Turns on the three-second rehide after the bars appear; autoHideSystemUi sets it and
     * unHideSystemUI clears it.
     */
    private var createFullscreenJob = false

    protected fun autoHideSystemUi() {
        hideSystemUI()
        createFullscreenJob = true
        // Routes bar visibility changes to onSystemUiVisibilityChange below.
        window.decorView.setOnSystemUiVisibilityChangeListener(this)
    }

    private fun hideSystemUI() {
        // Uses the non-sticky immersive flag, so a swipe brings the bars back and raises a
        // visibility change.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    protected fun unHideSystemUI() {
        window.decorView.systemUiVisibility = 0
        createFullscreenJob = false
    }

    protected open fun onChangeSystemUiVisibility(visible: Boolean) {

    }

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // A cleared FULLSCREEN bit means the bars are showing. Any pending rehide is cancelled,
        // then in auto mode a new one is scheduled, so repeated swipes restart the three seconds.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            onChangeSystemUiVisibility(true)
            hideSystemBarJob?.cancel()
            if (createFullscreenJob) {
                // lifecycleScope cancels this job when the activity is destroyed.
                hideSystemBarJob = lifecycleScope.launch {
                    delay(3000)
                    hideSystemUI()
                }
            }
        } else {
            onChangeSystemUiVisibility(false)
            hideSystemBarJob?.cancel()
        }
    }

    protected fun showErrorToast(result: Throwable) {
        // The text is whatever parseServerError extracts from the throwable using the injected
        // Gson.
        Toast.makeText(this, result.parseServerError(gson), Toast.LENGTH_LONG).show()
    }

    protected fun showErrorToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Action names and extra keys for local broadcasts; senders must use the same strings for the
     * receivers above to match.
     */
    companion object {
        const val KEY_ALERT_INTENT_TITLE: String = "KEY_ALERT_INTENT_TITLE"
        const val KEY_ALERT_INTENT_MESSAGE: String = "KEY_ALERT_INTENT_MESSAGE"
        const val INTENT_FILTER_SHOW_ALERT: String = "INTENT_FILTER_SHOW_ALERT"

        const val ACTION_APP_UPDATE = "ACTION_APP_UPDATE"
        const val EXTRA_APP_UPDATE_INFO = "EXTRA_APP_UPDATE_INFO"
    }

    /**
     * Null while the activity is stopped, between unregister and the next onStart.
     */
    private var appUpdateInfoReceiver: BroadcastReceiver? = null
}
