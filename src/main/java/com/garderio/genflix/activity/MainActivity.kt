/*
 * Routes a launch to the right screen: a Firebase dynamic link, a plain link or content extras in
 * the launching intent, or the home screen otherwise. An empty placeholder fragment sits in the
 * container, and every navigation step waits for its lifecycle to reach RESUMED. Navigation starts
 * when the view model's login-check event fires, or when an authentication result comes back. The
 * update dialog hooks swap the placeholder out and back, so navigation is held back while the
 * dialog is up.
 */
package com.garderio.genflix.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.garderio.genflix.R
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.viewmodel.MainViewModel
import com.garderio.shared.helper.event.EventObserver
import kotlinx.coroutines.launch
import timber.log.Timber

class MainActivity : BaseActivity() {

    private lateinit var mainViewModel: MainViewModel

    /**
     * Placeholder with no UI of its own; its lifecycleScope and lifecycle gate the navigation
     * coroutines below.
     */
    protected val navigatorFragment : Fragment = Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The placeholder must be attached before the login check runs, or the whenResumed blocks
        // in the navigation methods would have no lifecycle to reach RESUMED.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer,navigatorFragment)
            .commit()

        mainViewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        // When the login-check event fires, a known account is passed to
        // ClevertapUtils.onUserLogin, and navigation goes on whether or not an account is present.
        mainViewModel.shouldShowLogin().observe(this, EventObserver{
            val userAccount = mainViewModel.userManager.userAccountLiveData.value
            if (userAccount != null)
            ClevertapUtils.onUserLogin(this, userAccount)
            enterHomePage()
        })
        // Starts the check whose event the observer above handles.
        mainViewModel.checkShouldShowLogIn()
    }

    private fun enterAuthenticationFlow() {
        navigatorFragment.lifecycleScope.launch {
            navigatorFragment.lifecycle.apply {
                Timber.d("current state =" + this.currentState)
                // The activity is launched only once the placeholder is resumed; its result
                // arrives in onActivityResult under RC_AUTHENTICATION.
                navigatorFragment.whenResumed { startActivityForResult(AuthenticationActivity.launchIntent(this@MainActivity), RC_AUTHENTICATION) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code and data are ignored, so cancelling authentication also leads to the
        // home page.
        when (requestCode) {
            RC_AUTHENTICATION -> {
                enterHomePage()
            }
        }
    }

    private fun enterHomePage() {
        navigatorFragment.lifecycleScope.launch {
            navigatorFragment.lifecycle.apply {
                Timber.d("current state =" + this.currentState)
                // Runs only while the placeholder is at least RESUMED, so nothing navigates while
                // the update dialog has swapped it out.
                navigatorFragment.whenResumed{
                    // Checks in order: Firebase dynamic-link data first, then any other extras,
                    // and only with no extras at all the plain home screen.
                    if (intent.hasExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")) {
                        getDetailLink()
                    } else if (intent.extras != null) {
                        // A "link" extra opens home first, then hands the trimmed URI to whatever
                        // handles ACTION_VIEW, so home sits beneath the opened link.
                        if (intent.extras != null && intent.hasExtra("link")) {
                            openHome()
                            val viewIntent = Intent(Intent.ACTION_VIEW)
                            viewIntent.data = Uri.parse(intent.extras?.getString("link")?.trim())
                            startActivity(viewIntent)
                        } else {
                            // Extras without "link" are read as content to open: content_id,
                            // content_type and autoplay go to HomeActivity.openMovieIntent.
                            finish()
                            startActivity(HomeActivity.openMovieIntent(
                                    context = this@MainActivity,
                                    contentId = intent.extras?.getString("content_id"),
                                    contentType = intent?.extras?.getString("content_type"),
                                    contentAutoPlay = intent?.extras?.getString("autoplay") ?: null
                            ))
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    } else {
                        openHome()
                    }
                }
            }
        }
    }

    internal fun openHome() {
        finish()
        startActivity(HomeActivity.resetToHomeIntent(this))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    internal fun getDetailLink() {
        // Resolves the dynamic link asynchronously; both listeners are tied to this activity, so
        // they are removed when it stops.
        Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener(
                        this,
                        OnSuccessListener<PendingDynamicLinkData?> { pendingDynamicLinkData -> // Get deep link from result (may be null if no link is found)
                            if (pendingDynamicLinkData != null) {
                                val deepLink = pendingDynamicLinkData.link
                                // The link is split on "/". For ".../movie/abc-1", the last
                                // segment "abc-1" contains a hyphen, so the id is "abc-1" and the
                                // type is "movie".
                                val details = deepLink.toString().split("/")
                                val autoplay = deepLink?.getQueryParameter("autoplay")
                                val code = deepLink?.getQueryParameter("code")
                                var id: String? = null
                                var type: String
                                // For ".../redeem?code=X", the last segment "redeem?code=X" has no
                                // hyphen, so the id is null and the type is that whole segment,
                                // which matches "redeem" below.
                                if (isDeeplinkHaveId(details[details.size - 1])) {
                                    id = details[details.size - 1]
                                    type = details[details.size - 2]
                                } else {
                                    id = null
                                    type = details[details.size - 1]
                                }
                                if (type.contains("redeem")) {
                                    if (code != null)
                                    type = details[details.size - 1].split("?")[0]
                                    startActivity(HomeActivity.openRedeemVoucher(
                                            context = this,
                                            category = "redeem",
                                            voucherCode = code
                                    ))
                                } else if (type.contains("profile")) {
                                    startActivity(HomeActivity.openPublicProfile(
                                            context = this,
                                            profileId = id
                                    ))
                                }else {
                                    // For ".../movie/abc-1?autoplay=true", the id still holds the
                                    // query string ("abc-1?autoplay=true"), so the id is cut at
                                    // "?" to give "abc-1".
                                    var movieId = id
                                    if (autoplay != null)
                                        movieId = details[details.size - 1].split("?")[0]
                                    startActivity(HomeActivity.openMovieIntent(
                                            context = this,
                                            contentId = movieId,
                                            contentType = type,
                                            contentAutoPlay = autoplay
                                    ))
                                }
                                // Every non-null link ends here: this launcher finishes after one
                                // of the three screens is started.
                                finish()
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                            } else {
                                // A link that resolves to nothing falls back to the home screen,
                                // and so does a failed lookup below.
                                openHome()
                            }
                        })
                .addOnFailureListener(this,OnFailureListener { e ->
                    Timber.e("Failure Deeplink " + e)
                    openHome()
                })
                .addOnCompleteListener(
                        OnCompleteListener<PendingDynamicLinkData> {

                        })
    }

    /**
     * A segment counts as an id only if it contains a hyphen; this decides whether the last path
     * segment is an id or the type.
     */
    private fun isDeeplinkHaveId(str: String): Boolean {
        return str.contains("-")
    }

    ///particular functions to show dialogues that may need to display an activity over navigatorFragment

    override fun onShowAppUpdateDialog() {
        super.onShowAppUpdateDialog()
        // The placeholder is swapped for a blank fragment, so it leaves RESUMED and pending
        // whenResumed navigation waits. Committing now while allowing state loss applies the swap
        // at once, even after state is saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer,Fragment())
                .commitNowAllowingStateLoss()
        Timber.d("hide navigator")

    }

    override fun onDismissAppUpdateDialog() {
        super.onDismissAppUpdateDialog()
        // Putting the placeholder back lets it resume, so held navigation can go on.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer,navigatorFragment)
                .commitNowAllowingStateLoss()
        Timber.d("show navigator")
    }

    //network change event. every time when this is called, check again whether login is needed
    override fun onNetworkBackOnline() {
        super.onNetworkBackOnline()
        // Each time the network comes back, the login check runs again and can fire the navigation
        // event once more.
        mainViewModel.checkShouldShowLogIn()
    }

    companion object{
        /**
         * Request code that ties the authentication activity's result to onActivityResult.
         */
        const val RC_AUTHENTICATION = 1
    }


}
