/*
 * Defines the analytics events screens can report, so callers depend on this contract rather than
 * on one analytics backend. ClevertapTracker in this package implements it and overrides every
 * method declared here.
 */
package com.garderio.genflix.analytics

import android.os.Bundle
import com.garderio.data.entity.SocialLoginMethod

/**
 * Analytics Tracker
 *
 * This interface defines all the supported analytics events.
 * Every event has an empty default implementation.
 */
interface AnalyticsTracker {
    /**
     * For the methods that take a Bundle, ClevertapTracker converts the bundle with
     * ClevertapUtils.convertBundleToHashMap and copies its entries into the pushed properties,
     * after the named arguments.
     */
    fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {

    }
    fun trackCompleteRegisterByEmail(userId: String) {

    }
    fun trackCompleteLogInByEmail(userId: String) {

    }
    fun trackCompleteLogInByPhone(userId: String) {

    }

    fun trackSelectPackageDiamond(packageName: String, userId:String, bundle: Bundle) {

    }

    fun trackLogOut(userId:String) {

    }

    fun trackScreenView(screenName:String) {

    }

    fun trackTriggerSearch(searchTerm:String) {

    }

    fun trackViewPlaylistContent(playlistId: String) {

    }

    fun trackViewMovieDetails(movieID:String, bundle: Bundle) {

    }

    fun trackViewSeriesDetails(seriesID:String, bundle: Bundle) {

    }

    fun trackSelectSeason(seriesID:String, seasonID:String) {

    }

    fun trackCompletePurchaseDiamond(sku: String, userId: String, bundle: Bundle) {

    }

    fun trackStartRegisterByEmail(email: String) {

    }

    fun trackStartRegisterByPhone(phone: String) {

    }

    fun trackStartLoginByEmail(email: String) {

    }

    fun trackStartLoginByPhone(phone: String) {

    }

    fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {

    }

    /**
     * In ClevertapTracker, true picks the register event and false picks the login event, for
     * google and facebook only.
     */
    fun trackStartLoginBySocialMedia(loginMethod: SocialLoginMethod, isRegisterOrLogin: Boolean) {

    }

    fun trackSelectPackage(sku: String, userId:String, bundle: Bundle) {

    }

    fun trackSelectCarousel(userId: String, contentId: String, contentType: String, contentUrl: String) {

    }

    /**
     * The caller chooses the event name, and the bundle supplies all of the event's own
     * properties.
     */
    fun trackEvent(name:String, bundle: Bundle) {

    }
    /**
     * ClevertapTracker sends no event here and only delegates to
     * ClevertapUtils.setClevertapEventProperty.
     */
    fun setUserProperty(key: String, value: String) {

    }

}
