/*
 * Fans each analytics call out to a list of trackers, so a caller holds one AnalyticsTracker and
 * reaches every registered tracker through it. Trackers are registered with addTracker and kept in
 * insertion order. Every override shown loops over that list and forwards its arguments unchanged,
 * in that order. Nothing is filtered, changed or caught here, so any behaviour beyond the fan-out
 * lives in the individual trackers.
 */
package com.garderio.genflix.analytics

import android.os.Bundle

import com.garderio.data.entity.SocialLoginMethod

import java.util.ArrayList

class AnalyticsManager : AnalyticsTracker {

    /**
     * There is no removal. When the list is empty, every call below does nothing. Registration
     * must finish before events flow: calling addTracker during one of the loops, for example from
     * inside a tracker callback, makes the ArrayList iterator throw
     * ConcurrentModificationException. The list is not synchronized for use from several threads.
     */
    private val trackers = ArrayList<AnalyticsTracker>()

    /**
     * Appends without checking for duplicates, so a tracker added twice receives each call twice.
     */
    fun addTracker(tracker: AnalyticsTracker) {
        trackers.add(tracker)
    }

    /**
     * The same Bundle instance is passed to each tracker in turn, so a change one tracker makes to
     * it is seen by every tracker after it. If a tracker throws, the exception leaves this loop
     * and the later trackers miss that call.
     */
    override fun trackEvent(name: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackEvent(name, bundle)
        }
    }

    override fun trackTriggerSearch(searchTerm: String) {
        for (tracker in trackers) {
            tracker.trackTriggerSearch(searchTerm)
        }
    }

    override fun trackCompleteRegisterByEmail(userId: String) {
        for (tracker in trackers) {
            tracker.trackCompleteRegisterByEmail(userId)
        }
    }

    override fun trackCompleteLogInByEmail(userId: String) {
        for (tracker in trackers) {
            tracker.trackCompleteLogInByEmail(userId)
        }
    }

    override fun trackCompleteLogInByPhone(userId: String) {
        for (tracker in trackers) {
            tracker.trackCompleteLogInByPhone(userId)
        }
    }

    override fun trackLogOut(userId: String) {
        for (tracker in trackers) {
            tracker.trackLogOut(userId)
        }
    }

    override fun trackScreenView(screenName: String) {
        for (tracker in trackers) {
            tracker.trackScreenView(screenName)
        }
    }

    override fun trackViewPlaylistContent(playlistId: String) {
        for (tracker in trackers) {
            tracker.trackViewPlaylistContent(playlistId)
        }
    }

    /**
     * The ID and the bundle are passed as separate arguments. This class does not put the ID into
     * the bundle, so any merging is up to each tracker.
     */
    override fun trackViewMovieDetails(movieID: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackViewMovieDetails(movieID, bundle)
        }
    }

    override fun trackViewSeriesDetails(seriesID: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackViewSeriesDetails(seriesID, bundle)
        }
    }

    override fun trackSelectSeason(seriesID: String, seasonID: String) {
        for (tracker in trackers) {
            tracker.trackSelectSeason(seriesID, seasonID)
        }
    }

    override fun trackStartRegisterByEmail(email: String) {
        for (tracker in trackers) {
            tracker.trackStartRegisterByEmail(email)
        }
    }

    override fun trackStartRegisterByPhone(phone: String) {
        for (tracker in trackers) {
            tracker.trackStartRegisterByPhone(phone)
        }
    }

    override fun trackStartLoginByEmail(email: String) {
        for (tracker in trackers) {
            tracker.trackStartLoginByEmail(email)
        }
    }

    override fun trackStartLoginByPhone(phone: String) {
        for (tracker in trackers) {
            tracker.trackStartLoginByPhone(phone)
        }
    }

    /**
     * isRegisterOrLogin is forwarded exactly as given, and each tracker decides what it means.
     */
    override fun trackStartLoginBySocialMedia(loginMethod: SocialLoginMethod, isRegisterOrLogin: Boolean) {
        for (tracker in trackers) {
            tracker.trackStartLoginBySocialMedia(loginMethod, isRegisterOrLogin)
        }
    }

    override fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {
        for (tracker in trackers) {
            tracker.trackCompleteLogInBySocialMedia(method, userId)
        }
    }

    /**
     * The same shared-Bundle rule as in trackEvent applies here and to the other bundle-taking
     * methods below.
     */
    override fun trackSelectPackage(sku: String, userId: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackSelectPackage(sku, userId, bundle)
        }
    }

    override fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackCompleteSubscription(sku, userId, bundle)
        }
    }

    /**
     * The first argument is a package name here, while the diamond purchase below takes a SKU.
     * Both are plain strings and are passed through as they are.
     */
    override fun trackSelectPackageDiamond(packageName: String, userId: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackSelectPackageDiamond(packageName, userId, bundle)
        }
    }

    override fun trackCompletePurchaseDiamond(sku: String, userId: String, bundle: Bundle) {
        for (tracker in trackers) {
            tracker.trackCompletePurchaseDiamond(sku, userId, bundle)
        }
    }

    /**
     * Sets the property on each tracker registered at the time of the call. With no trackers, the
     * value is dropped; it is not kept for trackers added later.
     */
    override fun setUserProperty(key: String, value: String) {
        for (tracker in trackers) {
            tracker.setUserProperty(key, value)
        }
    }

    /**
     * Takes four plain strings in a fixed order. Swapping two of them at a call site would not be
     * caught by the types, and they are forwarded in the same order.
     */
    override fun trackSelectCarousel (userId:String, contentId:String, contentType:String, contentUrl:String) {
        for (tracker in trackers) {
            tracker.trackSelectCarousel (userId, contentId, contentType, contentUrl)
        }
    }
}
