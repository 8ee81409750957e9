/*
 * Sends each AnalyticsTracker event to CleverTap by building a property map and pushing it under a
 * fixed event name. Every method starts from a fresh mutable copy of the shared
 * ClevertapUtils.clevertapCustomEvent map and adds its own keys. Methods that take a Bundle merge
 * the converted bundle last, so a bundle key overwrites a same-named key set before it. The
 * CleverTap instance is looked up once, at construction, and can be null; in that case every push
 * is skipped through the safe call. setUserProperty pushes nothing and only delegates to
 * ClevertapUtils.
 */
package com.garderio.genflix.analytics

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.garderio.data.entity.SocialLoginMethod
import java.util.Date
import javax.inject.Inject

class ClevertapTracker @Inject constructor(context: Context):AnalyticsTracker {
    /**
     * getDefaultInstance can return null, so every push below goes through ?. and tracking becomes
     * a no-op rather than a crash.
     */
    private val clevertap = CleverTapAPI.getDefaultInstance(context)
    override fun trackCompleteRegisterByEmail(userId: String) {
        // toMutableMap builds a new map, so the keys added here never change the shared base map
        // or leak into other events.
        val events = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        events["userID"] = userId
        clevertap?.pushEvent("Auth_completeRegisterByEmail", events)
    }

    override fun trackCompleteLogInByEmail(userId: String) {
        val events = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        events["userID"] = userId
        // Only the completed-login and logout events carry time, as whole epoch seconds.
        events["time"] = getCurrentTimeInSeconds()
        clevertap?.pushEvent("Auth_completeLogInByEmail", events)
    }

    override fun trackCompleteLogInByPhone(userId: String) {
        val events = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        events["userID"] = userId
        events["time"] = getCurrentTimeInSeconds()
        clevertap?.pushEvent("Auth_completeLogInByPhone", events)
    }

    override fun trackLogOut(userId: String) {
        val events = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        events["userID"] = userId
        events["time"] = getCurrentTimeInSeconds()
        clevertap?.pushEvent("Auth_logOut", events)
    }


    override fun trackScreenView(screenName:String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["screenName"] = screenName
        clevertap?.pushEvent("screenViews",customEvent)
    }

    override fun trackEvent(name: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        // No fixed keys are set, so the bundle supplies this event's properties on top of the base
        // ones. A bundle key equal to a base key replaces the base value.
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent(name, customEvent)
    }

    override fun trackTriggerSearch(searchTerm: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["searchTerm"] = searchTerm
        clevertap?.pushEvent("Search_triggerSearch",customEvent)
    }

    override fun trackViewPlaylistContent(playlistId: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["playlistID"] = playlistId
        clevertap?.pushEvent("Catalogue_viewPlaylistContent",customEvent)
    }

    override fun trackViewMovieDetails(movieID: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["movieID"] = movieID
        // putAll runs after movieID is set, so a bundle entry named movieID would replace the
        // argument.
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent("Catalogue_viewMovieDetails",customEvent)
    }

    override fun trackViewSeriesDetails(seriesID: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["seriesID"] = seriesID
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent("Catalogue_viewSeriesDetails",customEvent)
    }

    override fun trackSelectSeason(seriesID: String, seasonID: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["seriesID"] = seriesID
        customEvent["seasonID"] = seasonID
        clevertap?.pushEvent("Catalogue_selectSeason",customEvent)
    }

    override fun trackStartRegisterByEmail(email: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userEmail"] = email
        clevertap?.pushEvent("Auth_startRegisterByEmail",customEvent)
    }
    override fun trackStartRegisterByPhone(phone: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userPhone"] = phone
        clevertap?.pushEvent("Auth_startRegisterByPhone",customEvent)
    }
    override fun trackStartLoginByEmail(email: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userEmail"] = email
        clevertap?.pushEvent("Auth_startLogInByEmail",customEvent)
    }
    override fun trackStartLoginByPhone(phone: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userPhone"] = phone
        clevertap?.pushEvent("Auth_startLogInByPhone",customEvent)
    }

    override fun trackCompleteLogInBySocialMedia(method: SocialLoginMethod, userId: String) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userID"] = userId
        customEvent["time"] = getCurrentTimeInSeconds()
        // Only google and facebook produce an event. Any other SocialLoginMethod value falls into
        // the empty else, and nothing is sent.
        when(method) {
            SocialLoginMethod.google ->
                clevertap?.pushEvent("Auth_completeLogInByGoogle",customEvent)
            SocialLoginMethod.facebook ->
                clevertap?.pushEvent("Auth_completeLogInByFacebook",customEvent)
            else -> {}

        }
    }

    override fun trackStartLoginBySocialMedia(
        loginMethod: SocialLoginMethod,
        isRegisterOrLogin: Boolean
    ) {
        // Unlike the completion event, no userID or time is added, so this push carries only the
        // base properties.
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()

        when(loginMethod) {
            SocialLoginMethod.google -> {
                // For example, google with true sends Auth_startRegisterByGoogle, and google with
                // false sends Auth_startLogInByGoogle.
                if (isRegisterOrLogin)
                    clevertap?.pushEvent("Auth_startRegisterByGoogle",customEvent)
                else
                    clevertap?.pushEvent("Auth_startLogInByGoogle",customEvent)
            }

            SocialLoginMethod.facebook -> {
                if (isRegisterOrLogin)
                    clevertap?.pushEvent("Auth_startRegisterByFacebook",customEvent)
                else
                    clevertap?.pushEvent("Auth_startLogInByFacebook",customEvent)
            }
            else -> {

            }

        }
    }


    override fun trackSelectPackage(sku: String, userId: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userID"] = userId
        // The sku is sent under packageID, the same key trackCompleteSubscription and
        // trackCompletePurchaseDiamond use.
        customEvent["packageID"] = sku
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent("Subscription_selectPackage",customEvent)
    }

    override fun trackCompleteSubscription(sku: String, userId: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["packageID"] = sku
        customEvent["userID"] = userId
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent("Subscription_completeSubscription",customEvent)
    }
    /**
     * Integer division truncates rather than rounds. For example, 1_699_999_999_999 ms gives
     * 1_699_999_999 s.
     */
    private fun getCurrentTimeInSeconds(): Long {
        // Get the current time in milliseconds
        val currentTimeMillis = Date().time

        // Convert the time in milliseconds to seconds
        return currentTimeMillis / 1000
    }

    override fun trackSelectPackageDiamond(packageName: String, userId: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["packageName"] = packageName
        customEvent["userID"] = userId
        customEvent.putAll(ClevertapUtils.convertBundleToHashMap(bundle))
        clevertap?.pushEvent("Diamond_selectPackage",customEvent)
    }

    override fun trackCompletePurchaseDiamond(sku: String, userId: String, bundle: Bundle) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["packageID"] = sku
        customEvent["userID"] = userId
        clevertap?.pushEvent("Diamond_completePurchase",customEvent)
    }

    override fun trackSelectCarousel(
        userId: String,
        contentId: String,
        contentType: String,
        contentUrl: String
    ) {
        val customEvent = ClevertapUtils.clevertapCustomEvent.toMutableMap()
        //add other properties
        customEvent["userID"] = userId
        customEvent["contentID"] = contentId
        customEvent["contentType"] = contentType
        customEvent["contentURL"] = contentUrl
        clevertap?.pushEvent("Catalogue_selectCarousel",customEvent)
    }

    override fun setUserProperty(key: String, value: String) {
       // No event is pushed here. Any effect on later events depends on ClevertapUtils.
       ClevertapUtils.setClevertapEventProperty(key, value)
    }

}
