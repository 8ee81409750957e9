/*
 * Forwards app analytics calls to the Adjust SDK. Each tracking method builds an AdjustEvent from
 * a fixed event token, attaches its arguments as callback parameters, and passes the event to
 * Adjust.trackEvent. Methods that take a Bundle copy every entry into string callback parameters
 * and leave the caller's Bundle unchanged. The social-login methods choose the token by branching
 * on the SocialLoginMethod, and generic events get their token from getPlayerEventName. The class
 * keeps no state of its own, and the methods in the last region defer to the interface's default
 * bodies.
 */
package com.garderio.genflix.analytics.adjust

import android.content.Context
import android.os.Bundle

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.garderio.data.entity.SocialLoginMethod
import com.garderio.genflix.analytics.AnalyticsTracker

import java.text.DateFormat
import java.util.Date

import javax.inject.Inject

class AdjustAnalyticsTracker @Inject constructor(context: Context) : AnalyticsTracker {

    override fun trackCompleteRegisterByEmail(userId: String) {
        // Each event token is fixed per method, so renaming an event means changing only this
        // string and leaving the parameters alone.
        val event = AdjustEvent("2deuk5")
        event.addCallbackParameter("userID", userId)
        Adjust.trackEvent(event)
    }

    override fun trackCompleteLogInByEmail(userId: String) {
        val event = AdjustEvent("i6wfcj")
        event.addCallbackParameter("userID", userId)
        // The time parameter is the formatted date-time text from getCurrentTimeInSeconds, not a
        // numeric count.
        event.addCallbackParameter("time", getCurrentTimeInSeconds())
        Adjust.trackEvent(event)
    }

    override fun trackCompleteLogInByPhone(userId: String) {
        val event = AdjustEvent("7z0l4g")
        event.addCallbackParameter("userID", userId)
        event.addCallbackParameter("time", getCurrentTimeInSeconds())
        Adjust.trackEvent(event)
    }

    override fun trackLogOut(userId: String) {
        val event = AdjustEvent("lni4ot")
        event.addCallbackParameter("userID", userId)
        event.addCallbackParameter("time", getCurrentTimeInSeconds())
        Adjust.trackEvent(event)
    }

    override fun trackScreenView(screenName: String) {
        val event = AdjustEvent("1w5rdt")
        // The screen name is sent as a parameter of one shared event token rather than as a token
        // per screen.
        event.addCallbackParameter("screenName", screenName)
        Adjust.trackEvent(event)
    }

    override fun trackEvent(name: String, bundle: Bundle) {
        // The free-form event name is turned into a token first; only the four playback and
        // casting names listed in getPlayerEventName map to a non-empty token.
        val event = AdjustEvent(getPlayerEventName(name))
        bundle.keySet().forEach {
            // Each value is stringified through Any?, so a null entry arrives as the text "null"
            // and a Long such as 42 arrives as "42".
            event.addCallbackParameter(it, (bundle[it] as Any?).toString())
        }
        Adjust.trackEvent(event)
    }

    override fun trackTriggerSearch(searchTerm: String) {
        val event = AdjustEvent("5nje6o")
        event.addCallbackParameter("searchTerm", searchTerm)
        Adjust.trackEvent(event)
    }

    override fun trackViewPlaylistContent(playlistId: String) {
        val event = AdjustEvent("528m9a")
        event.addCallbackParameter("playlistID", playlistId)
        Adjust.trackEvent(event)
    }

    override fun trackViewMovieDetails(movieID: String, bundle: Bundle) {
        val event = AdjustEvent("5tzvrn")
        event.addCallbackParameter("movieID", movieID)
        // The caller's entries are appended after movieID; the Bundle is only read, unlike in the
        // Facebook tracker, which writes into it.
        bundle.keySet().forEach {
            event.addCallbackParameter(it, (bundle[it] as Any?).toString())
        }
        Adjust.trackEvent(event)
    }

    override fun trackViewSeriesDetails(seriesID: String, bundle: Bundle) {
        val event = AdjustEvent("s28qqi")
        event.addCallbackParameter("seriesID", seriesID)
        bundle.keySet().forEach {
            event.addCallbackParameter(it, (bundle[it] as Any?).toString())
        }
        Adjust.trackEvent(event)
    }

    override fun trackSelectSeason(seriesID: String, seasonID: String) {
        val event = AdjustEvent("45veym")
        event.addCallbackParameter("seriesID", seriesID)
        event.addCallbackParameter("seasonID", seasonID)
        Adjust.trackEvent(event)
    }

    override fun trackStartRegisterByEmail(email: String) {
        val event = AdjustEvent("hol5de")
        // The start-of-flow events carry the raw email or phone as their only parameter, with no
        // user ID or time.
        event.addCallbackParameter("userEmail", email)
        Adjust.trackEvent(event)
    }

    override fun trackStartRegisterByPhone(phone: String) {
        val event = AdjustEvent("w88rus")
        event.addCallbackParameter("userPhone", phone)
        Adjust.trackEvent(event)
    }

    override fun trackStartLoginByEmail(email: String) {
        val event = AdjustEvent("2i63ht")
        event.addCallbackParameter("userEmail", email)
        Adjust.trackEvent(event)
    }

    override fun trackStartLoginByPhone(phone: String) {
        val event = AdjustEvent("ux6foh")
        event.addCallbackParameter("userPhone", phone)
        Adjust.trackEvent(event)
    }

    override fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {
        when(method) {
            // The Facebook and Google branches send the same userID and time parameters and differ
            // only in the token.
            SocialLoginMethod.facebook -> {
                val event = AdjustEvent("l29hwl")
                event.addCallbackParameter("userID", userId)
                event.addCallbackParameter("time", getCurrentTimeInSeconds())
                Adjust.trackEvent(event)
            }
            SocialLoginMethod.google -> {
                val event = AdjustEvent("qykss2")
                event.addCallbackParameter("userID", userId)
                event.addCallbackParameter("time", getCurrentTimeInSeconds())
                Adjust.trackEvent(event)
            }
        }
    }

    override fun trackStartLoginBySocialMedia(loginMethod: SocialLoginMethod, isRegisterOrLogin: Boolean) {
        when(loginMethod) {
            SocialLoginMethod.facebook -> {
                // When isRegisterOrLogin is true the register token is chosen, otherwise the login
                // token; these events carry no parameters.
                if (isRegisterOrLogin) {
                    Adjust.trackEvent(AdjustEvent("fzg6jc"))
                } else {
                    Adjust.trackEvent(AdjustEvent("qebhzp"))
                }
            }
            SocialLoginMethod.google -> {
                if (isRegisterOrLogin) {
                    Adjust.trackEvent(AdjustEvent("s7k7n9"))
                } else {
                    Adjust.trackEvent(AdjustEvent("r7u1ly"))
                }
            }
        }

    }

    override fun trackSelectPackage(sku: String, userId: String, bundle: Bundle) {
        val event = AdjustEvent("v0zayp")
        // The package and user parameters are added before the bundle entries, so the caller's
        // keys follow them in the event.
        event.addCallbackParameter("packageID", sku)
        event.addCallbackParameter("userID", userId)
        bundle.keySet().forEach {
            event.addCallbackParameter(it, (bundle[it] as Any?).toString())
        }
        Adjust.trackEvent(event)
    }

    override fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {
        val event = AdjustEvent("4kw7hl")
        event.addCallbackParameter("packageID", sku)
        event.addCallbackParameter("userID", userId)
        bundle.keySet().forEach {
            event.addCallbackParameter(it, (bundle[it] as Any?).toString())
        }
        Adjust.trackEvent(event)
    }

    /**
     * Maps a generic trackEvent name to its Adjust token by exact string match; any other name
     * yields an empty string.
     */
    private fun getPlayerEventName(name: String): String {
        return when (name) {
            "MediaPlayback_mediaExit" -> "i6bjko"
            "MediaPlayback_mediaSeek" -> "kcvzc9"
            "Casting_startCasting" -> "ah809q"
            "Casting_stopCasting" -> "9gt96h"
            else -> ""
        }
    }

    /**
     * Formats the current Date with the default locale's date-time style, so the result is
     * human-readable text whose layout depends on the device locale.
     */
    private fun getCurrentTimeInSeconds() = DateFormat.getDateTimeInstance().format(Date())

    //region OVERRIDE

    override fun setUserProperty(key: String, value: String) {
        // Delegates to the AnalyticsTracker default body, so no Adjust event is built here.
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
