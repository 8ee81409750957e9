/*
 * Turns each app event into a Firebase Analytics event, with a fixed event name and a Bundle of
 * string or long parameters, through one FirebaseAnalytics instance taken from the injected
 * Context. Login-completion and logout events also carry a "time" parameter in whole seconds from
 * getCurrentTimeInSeconds. Methods that accept a Bundle write their IDs straight into the caller's
 * bundle and then log it. So the caller's bundle is changed, and any existing key with the same
 * name is overwritten. The two social-media methods map each SocialLoginMethod value to its own
 * event name, and they log nothing for any other value.
 */
package com.garderio.genflix.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.garderio.data.entity.SocialLoginMethod
import java.util.Date
import javax.inject.Inject

class FirebaseAnalyticsTracker @Inject constructor(context: Context) : AnalyticsTracker {

    /**
     * Created once per tracker. Every method below logs through this same instance.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun trackCompleteRegisterByEmail(userId: String) {
        val bundle = Bundle()
        bundle.putString("userID", userId)
        firebaseAnalytics.logEvent("Auth_completeRegisterByEmail", bundle)
    }

    override fun trackCompleteLogInByEmail(userId: String) {
        // Same keys as the phone and logout events: "userID" plus a "time" stamp in seconds taken
        // when the call is made.
        firebaseAnalytics.logEvent("Auth_completeLogInByEmail", Bundle().apply {
            putString("userID", userId)
            putLong("time", getCurrentTimeInSeconds())
        })
    }

    override fun trackCompleteLogInByPhone(userId: String) {
        val bundle = Bundle()
        bundle.putString("userID", userId)
        bundle.putLong("time", getCurrentTimeInSeconds())
        firebaseAnalytics.logEvent("Auth_completeLogInByPhone", bundle)
    }

    override fun trackLogOut(userId: String) {
        val bundle = Bundle()
        bundle.putString("userID", userId)
        bundle.putLong("time", getCurrentTimeInSeconds())
        firebaseAnalytics.logEvent("Auth_logOut", bundle)
    }

    /**
     * Logged as a custom "screenViews" event, with the name under "screenName".
     */
    override fun trackScreenView(screenName: String) {
        val bundle = Bundle()
        bundle.putString("screenName", screenName)
        firebaseAnalytics.logEvent("screenViews", bundle)
    }

    /**
     * Passes the name and bundle through unchanged. Callers must build the whole parameter set
     * themselves.
     */
    override fun trackEvent(name: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(name, bundle)
    }

    override fun trackTriggerSearch(searchTerm: String) {
        val bundle = Bundle()
        bundle.putString("searchTerm", searchTerm)
        firebaseAnalytics.logEvent("Search_triggerSearch", bundle)
    }

    override fun trackViewPlaylistContent(playlistId: String) {
        val bundle = Bundle()
        bundle.putString("playlistID", playlistId)
        firebaseAnalytics.logEvent("Catalogue_viewPlaylistContent", bundle)
    }

    /**
     * The bundle passed in is modified in place, so "movieID" replaces any value the caller
     * already put under that key.
     */
    override fun trackViewMovieDetails(movieID: String, bundle: Bundle) {
        bundle.putString("movieID", movieID)
        firebaseAnalytics.logEvent("Catalogue_viewMovieDetails", bundle)
    }

    override fun trackViewSeriesDetails(seriesID: String, bundle: Bundle) {
        bundle.putString("seriesID", seriesID)
        firebaseAnalytics.logEvent("Catalogue_viewSeriesDetails", bundle)
    }

    override fun trackSelectSeason(seriesID: String, seasonID: String) {
        firebaseAnalytics.logEvent("Catalogue_selectSeason", Bundle().apply {
            putString("seriesID", seriesID)
            putString("seasonID", seasonID)
        })
    }

    override fun trackStartRegisterByEmail(email: String) {
        firebaseAnalytics.logEvent("Auth_startRegisterByEmail", Bundle().apply {
            putString("userEmail", email)
        })
    }

    override fun trackStartRegisterByPhone(phone: String) {
        firebaseAnalytics.logEvent("Auth_startRegisterByPhone", Bundle().apply {
            putString("userPhone", phone)
        })
    }

    override fun trackStartLoginByEmail(email: String) {
        firebaseAnalytics.logEvent("Auth_startLogInByEmail", Bundle().apply {
            putString("userEmail", email)
        })
    }

    override fun trackStartLoginByPhone(phone: String) {
        firebaseAnalytics.logEvent("Auth_startLogInByPhone", Bundle().apply {
            putString("userPhone", phone)
        })
    }

    override fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {
        val bundle = Bundle().apply {
            putString("userID", userId)
            putLong("time", getCurrentTimeInSeconds())
        }
        // Both branches share the bundle built above. For methods other than google and facebook
        // the event is silently dropped.
        when (method) {
            SocialLoginMethod.google -> {
                firebaseAnalytics.logEvent("Auth_completeLogInByGoogle", bundle)

            }
            SocialLoginMethod.facebook -> {
                firebaseAnalytics.logEvent("Auth_completeLogInByFacebook", bundle)

            }
            else -> {
            }
        }
    }

    /**
     * When isRegisterOrLogin is true the event is a "Register" event, and when false a "LogIn"
     * one. For example, facebook with false logs Auth_startLogInByFacebook. These events carry no
     * parameters, hence the null bundle.
     */
    override fun trackStartLoginBySocialMedia(loginMethod: SocialLoginMethod, isRegisterOrLogin: Boolean) {
        when (loginMethod) {
            SocialLoginMethod.google -> {
                if (isRegisterOrLogin) {
                    firebaseAnalytics.logEvent("Auth_startRegisterByGoogle", null)
                } else {
                    firebaseAnalytics.logEvent("Auth_startLogInByGoogle", null)
                }
            }
            SocialLoginMethod.facebook -> {
                if (isRegisterOrLogin) {
                    firebaseAnalytics.logEvent("Auth_startRegisterByFacebook", null)
                } else {
                    firebaseAnalytics.logEvent("Auth_startLogInByFacebook", null)
                }
            }
            else -> {
            }
        }
    }

    override fun trackSelectPackage(sku: String, userId: String, bundle: Bundle) {
        // apply returns the same bundle after adding "packageID" and "userID", so the caller's
        // object is what gets logged.
        firebaseAnalytics.logEvent("Subscription_selectPackage", bundle.apply {
            putString("packageID", sku)
            putString("userID", userId)
        })
    }

    override fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {
        bundle.putString("packageID", sku)
        bundle.putString("userID", userId)
        firebaseAnalytics.logEvent("Subscription_completeSubscription", bundle)
    }

    /**
     * Integer division truncates the epoch milliseconds, so 12,345 ms becomes 12 s.
     */
    private fun getCurrentTimeInSeconds(): Long {
        return Date().time / 1000
    }

    override fun trackSelectPackageDiamond(
        packageName: String,
        userId: String,
        bundle: Bundle
    ) {
        // Unlike the subscription events, this one records the package under "packageName" rather
        // than "packageID".
        firebaseAnalytics.logEvent("Diamond_selectPackage", bundle.apply {
            putString("packageName", packageName)
            putString("userID", userId)
        })
    }

    override fun trackCompletePurchaseDiamond(sku: String, userId: String, bundle: Bundle) {
        firebaseAnalytics.logEvent("Diamond_completePurchase", bundle.apply {
            putString("packageID", sku)
            putString("userID", userId)
        })
    }

    override fun trackSelectCarousel(
        userId: String,
        contentId: String,
        contentType: String,
        contentUrl: String
    ) {
        // A fresh bundle is built here, so none of these four values is shared with the caller.
        firebaseAnalytics.logEvent("Catalogue_selectCarousel",
            Bundle().apply {
                putString("userID", userId)
                putString("contentID", contentId)
                putString("contentType", contentType)
                putString("contentURL", contentUrl)
            })
    }

    /**
     * Sets a user-level property on the same FirebaseAnalytics instance instead of logging an
     * event.
     */
    override fun setUserProperty(key: String, value: String) {
        firebaseAnalytics.setUserProperty(key, value)
    }
}
