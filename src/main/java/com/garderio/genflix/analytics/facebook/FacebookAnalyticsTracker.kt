/*
 * Sends the same analytics calls to Facebook's AppEventsLogger under readable event names such as
 * Auth_logOut, with the arguments packed into a parameter Bundle. Most methods build a fresh
 * Bundle. Those that receive a Bundle write their keys into the caller's object with apply and log
 * that same object, so the caller sees the added keys afterwards. Timestamps here are epoch
 * seconds stored as a Long. One logger, created from the injected Context, serves every logging
 * call, and the last region defers to the interface's default bodies.
 */
package com.garderio.genflix.analytics.facebook

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger
import com.garderio.data.entity.SocialLoginMethod
import com.garderio.genflix.analytics.AnalyticsTracker

import java.util.Date

import javax.inject.Inject

class FacebookAnalyticsTracker @Inject constructor(context: Context) : AnalyticsTracker {
    /**
     * Created once at construction from the injected Context and reused by every logging method
     * below.
     */
    private val firebaseAnalytics = AppEventsLogger.newLogger(context)

    override fun trackCompleteRegisterByEmail(userId: String) {
        val bundle = Bundle()
        bundle.putString("userID", userId)
        firebaseAnalytics.logEvent("Auth_completeRegisterByEmail", bundle)
    }

    override fun trackCompleteLogInByEmail(userId: String) {
        // Produces the same event shape as the phone variant, with the Bundle built inline through
        // apply.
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

    override fun trackScreenView(screenName: String) {
        val bundle = Bundle()
        bundle.putString("screenName", screenName)
        firebaseAnalytics.logEvent("screenViews", bundle)
    }

    override fun trackEvent(name: String, bundle: Bundle) {
        // The name and Bundle pass through unchanged, so any event name reaches the logger, unlike
        // the Adjust tracker, which maps names to tokens.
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

    override fun trackViewMovieDetails(movieID: String, bundle: Bundle) {
        // apply mutates and returns the caller's Bundle, so b is that same object with movieID
        // added, and any existing movieID key is overwritten.
        val b = bundle.apply {
            putString("movieID", movieID)
        }
        firebaseAnalytics.logEvent("Catalogue_viewMovieDetails", b)
    }

    override fun trackViewSeriesDetails(seriesID: String, bundle: Bundle) {
        // Like the movie variant, this writes seriesID into the caller's Bundle rather than into a
        // copy.
        val b = bundle.apply {
            putString("seriesID", seriesID)
        }
        firebaseAnalytics.logEvent("Catalogue_viewSeriesDetails", b)
    }

    override fun trackSelectSeason(seriesID: String, seasonID: String) {
        val bundle = Bundle()
        bundle.putString("seriesID", seriesID)
        bundle.putString("seasonID", seasonID)
        firebaseAnalytics.logEvent("Catalogue_selectSeason", bundle)
    }

    override fun trackStartRegisterByEmail(email: String) {
        val bundle = Bundle()
        bundle.putString("userEmail", email)
        firebaseAnalytics.logEvent("Auth_startRegisterByEmail", bundle)
    }

    override fun trackStartRegisterByPhone(phone: String) {
        val bundle = Bundle()
        bundle.putString("userPhone", phone)
        firebaseAnalytics.logEvent("Auth_startRegisterByPhone", bundle)
    }

    override fun trackStartLoginByEmail(email: String) {
        val bundle = Bundle()
        bundle.putString("userEmail", email)
        firebaseAnalytics.logEvent("Auth_startLogInByEmail", bundle)
    }

    override fun trackStartLoginByPhone(phone: String) {
        val bundle = Bundle()
        bundle.putString("userPhone", phone)
        firebaseAnalytics.logEvent("Auth_startLogInByPhone", bundle)
    }

    override fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {
        // One Bundle serves both branches; only the event name depends on the login method.
        val bundle = Bundle().apply {
            putString("userID", userId)
            putLong("time", getCurrentTimeInSeconds())
        }
        when(method) {
            SocialLoginMethod.facebook -> firebaseAnalytics.logEvent("Auth_completeLogInByFacebook", bundle)
            SocialLoginMethod.google -> firebaseAnalytics.logEvent("Auth_completeLogInByGoogle", bundle)
        }
    }

    override fun trackStartLoginBySocialMedia(loginMethod: SocialLoginMethod, isRegisterOrLogin: Boolean) {
        when(loginMethod) {
            SocialLoginMethod.facebook -> {
                if (isRegisterOrLogin) {
                    // Start events log a null parameter Bundle, so they carry no user ID or time.
                    firebaseAnalytics.logEvent("Auth_startRegisterByFacebook", null)
                } else {
                    firebaseAnalytics.logEvent("Auth_startLogInByFacebook", null)
                }
            }
            SocialLoginMethod.google -> {
                if (isRegisterOrLogin) {
                    firebaseAnalytics.logEvent("Auth_startRegisterByGoogle", null)
                } else {
                    firebaseAnalytics.logEvent("Auth_startLogInByGoogle", null)
                }
            }
        }
    }

    override fun trackSelectPackage(sku: String, userId: String, bundle: Bundle) {
        // packageID and userID are written last, so they replace any same-named keys the caller
        // already put in the Bundle, and the caller's Bundle keeps them afterwards.
        firebaseAnalytics.logEvent("Subscription_selectPackage", bundle.apply {
            putString("packageID", sku)
            putString("userID", userId)
        })
    }

    override fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {
        firebaseAnalytics.logEvent("Subscription_completeSubscription", bundle.apply {
            putString("packageID", sku)
            putString("userID", userId)
        })
    }

    /**
     * Divides epoch milliseconds by 1000 with integer truncation; for example, 12_345_678 ms gives
     * 12_345.
     */
    private fun getCurrentTimeInSeconds() = Date().time / 1000

    //region OVERRIDE
    override fun setUserProperty(key: String, value: String) {
        // Delegates to the AnalyticsTracker default body, so no Facebook event is logged here.
        super.setUserProperty(key, value)
    }

    override fun trackCompletePurchaseDiamond(sku: String, userId: String, bundle: Bundle) {
        super.trackCompletePurchaseDiamond(sku, userId, bundle)
    }

    override fun trackSelectCarousel(userId: String, contentId: String, contentType: String, contentUrl: String) {
        super.trackSelectCarousel(userId, contentId, contentType, contentUrl)
    }

    override fun trackSelectPackageDiamond(packageName: String, userId: String, bundle: Bundle) {
        super.trackSelectPackageDiamond(packageName, userId, bundle)
    }
    //endregion
}
