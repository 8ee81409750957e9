/*
 * Collects user, account, telco and device attributes into one shared map and sends that map to
 * CleverTap, either as a login through onUserLogin or as a profile update through
 * onUserUpdateProfile. Both entry points refresh deviceInfo with setClevertapDeviceInfo before
 * they call setClevertapUserIdentifiers, which reads deviceInfo, so any new caller must keep that
 * order. Entries added with setClevertapEventProperty go into the same map, so they are sent with
 * every later login or profile push. convertBundleToHashMap builds a new map and does not touch
 * the shared state.
 */
package com.garderio.genflix.analytics

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.garderio.data.entity.UserEntity
import com.garderio.data.request.DeviceInfo
import com.garderio.shared.helper.AndroidUtils
import java.util.Date

/**
 * One attribute map shared by every call. Apart from the identity keys cleared at login, entries
 * are never removed, so a key the current user lacks keeps whatever an earlier call stored.
 */
object ClevertapUtils {

    /**
     * This has no value until setClevertapDeviceInfo runs, and reading it earlier throws
     * UninitializedPropertyAccessException, so setClevertapUserIdentifiers must never be the first
     * call.
     */
    lateinit var deviceInfo: DeviceInfo
    val clevertapCustomEvent = hashMapOf<String, Any>()

    /**
     * Registers the user through CleverTap's onUserLogin. The five identity keys are removed
     * before they are refilled, so a field this user lacks is left out rather than kept from an
     * earlier user. All four messaging opt-ins are set to true here.
     */
    fun onUserLogin(context: Context, userEntity: UserEntity) {
        val cleverTap = CleverTapAPI.getDefaultInstance(context)
        setClevertapDeviceInfo(context)
        setClevertapUserIdentifiers(userEntity)
        listOf("Name", "Identity", "Email", "Phone", "Photo").forEach { clevertapCustomEvent.remove(it) }
        userEntity.profile?.name?.let { clevertapCustomEvent["Name"] = it }
        userEntity.profile?.id?.let { clevertapCustomEvent["Identity"] = it }
        userEntity.profile?.email?.let { clevertapCustomEvent["Email"] = it }
        userEntity.account?.mobile?.let { clevertapCustomEvent["Phone"] = it }
        userEntity.profile?.avatar?.let { clevertapCustomEvent["Photo"] = it }

        clevertapCustomEvent["MSG-email"] = true
        clevertapCustomEvent["MSG-push"] = true
        clevertapCustomEvent["MSG-sms"] = true
        clevertapCustomEvent["MSG-whatsapp"] = true

        // When CleverTap returns no location, any location stored by an earlier call stays in the
        // map and is sent again.
        cleverTap?.location?.let {
            clevertapCustomEvent["location"] = it
        }
        cleverTap?.onUserLogin(clevertapCustomEvent)
    }

    /**
     * Sends the same map through pushProfile instead of onUserLogin and does not clear the
     * identity keys first, so a null field keeps its earlier value.
     */
    fun onUserUpdateProfile(context: Context, userEntity: UserEntity, isNotificationEnabled: Boolean? = true) {
        val cleverTap = CleverTapAPI.getDefaultInstance(context)
        // Set the device info for all user events
        setClevertapDeviceInfo(context)
        // Set all the constant user properties for all events
        setClevertapUserIdentifiers(userEntity)
        userEntity.profile?.name?.let {
            clevertapCustomEvent["Name"] = it
        }
        userEntity.profile?.id?.let {
            clevertapCustomEvent["Identity"] = it
        }
        userEntity.profile?.email?.let {
            clevertapCustomEvent["Email"] = it
        }
        userEntity.account?.mobile?.let {
            clevertapCustomEvent["Phone"] = it
        }
        userEntity.profile?.avatar?.let {
            clevertapCustomEvent["Photo"] = it
        }
        // Null leaves the four MSG flags as an earlier call set them, while true or false
        // overwrites all four with that one value.
        isNotificationEnabled?.let {
            clevertapCustomEvent["MSG-email"] = it
            clevertapCustomEvent["MSG-push"] = it
            clevertapCustomEvent["MSG-sms"] = it
            clevertapCustomEvent["MSG-whatsapp"] = it
        }
        cleverTap?.location?.let {
            clevertapCustomEvent["location"] = it
        }
        cleverTap?.pushProfile(clevertapCustomEvent)
    }

    /**
     * Copies fields from userEntity and deviceInfo into the map, and writes each nullable field
     * only when it is present.
     */
    fun setClevertapUserIdentifiers(userEntity: UserEntity) {
        clevertapCustomEvent["time"] = getCurrentTimeInSeconds()
        userEntity.profile?.id?.let {
            clevertapCustomEvent["profileId"] = it
        }
        userEntity.profile?.email?.let {
            clevertapCustomEvent["profileEmail"] = it
        }
        userEntity.profile?.name?.let {
            clevertapCustomEvent["profileName"] = it
        }
        userEntity.profile?.email?.let {
            clevertapCustomEvent["profileEmail"] = it
        }
        userEntity.profile?.bio?.let {
            clevertapCustomEvent["profileBio"] = it
        }
        userEntity.profile?.avatar?.let {
            clevertapCustomEvent["profileAvatar"] = it
        }
        userEntity.profile?.accountId?.let {
            clevertapCustomEvent["profileAccountId"] = it
        }
        userEntity.profile?.gencash?.let {
            clevertapCustomEvent["profileGencash"] = it.toInt()
        }

        userEntity.account?.id?.let {
            clevertapCustomEvent["accountId"] = it
        }
        userEntity.account?.userId?.let {
            clevertapCustomEvent["accountUserId"] = it
        }
        // Because of the !! on createdAt, diamonds and gencash, account and these three fields
        // must be non-null, or a NullPointerException reaches the caller before anything is sent.
        clevertapCustomEvent["accountCreatedAt"] = userEntity.account?.createdAt!!
        userEntity.account?.username?.let {
            clevertapCustomEvent["accountUsername"] = it
        }
        userEntity.account?.email?.let {
            clevertapCustomEvent["accountEmail"] = it
        }
        userEntity.account?.mobile?.let {
            clevertapCustomEvent["accountMobile"] = it
        }
        userEntity.account?.name?.let {
            clevertapCustomEvent["accountName"] = it
        }
        userEntity.account?.subscription?.let {
            clevertapCustomEvent["accountSubscription"] = it
        }
        userEntity.account?.subscriptions?.let {
            clevertapCustomEvent["accountSubscriptions"] = it
        }
        clevertapCustomEvent["accountDiamonds"] = userEntity.account?.diamonds!!

        clevertapCustomEvent["accountGencash"] = userEntity.account?.gencash!!

        userEntity.account?.followers?.let {
            clevertapCustomEvent["accountFollowers"] = it.toInt()
        }
        userEntity.account?.following?.let {
            clevertapCustomEvent["accountFollowing"] = it.toInt()
        }

        userEntity.telco?.operator?.let {
            clevertapCustomEvent["telcoOperator"] = it
        }
        userEntity.telco?.msisdn?.let {
            clevertapCustomEvent["telcoMsisdn"] = it
        }

        deviceInfo.uuid?.let{
            clevertapCustomEvent["deviceUuid"] = it
        }
        deviceInfo.name?.let{
            clevertapCustomEvent["deviceName"] = it
        }
        deviceInfo.platform?.let{
            clevertapCustomEvent["devicePlatform"] = it
        }
        deviceInfo.screen?.let{
            clevertapCustomEvent["deviceScreen"] = it
        }
        deviceInfo.osVersion?.let{
            clevertapCustomEvent["deviceOsVersion"] = it
        }
        deviceInfo.firebaseToken?.let{
            clevertapCustomEvent["deviceFirebaseToken"] = it
        }
    }

    fun setClevertapDeviceInfo(context: Context) {
        deviceInfo = AndroidUtils.makeDeviceInfo(context)
    }

    /**
     * This overwrites any entry with the same key, including keys such as Name, and the value
     * stays in the map for every later push.
     */
    fun setClevertapEventProperty(key: String, value: String) {
        clevertapCustomEvent[key] = value
    }

    /**
     * Integer division drops the remainder: 12_345 ms gives 12.
     */
    fun getCurrentTimeInSeconds(): Long {
        return Date().time / 1000
    }

    /**
     * Only values for which Bundle.getString returns non-null are copied, so entries that are not
     * strings are skipped, and an empty bundle gives an empty map.
     */
    fun convertBundleToHashMap(bundle: Bundle): HashMap<String, Any> {
        val bundleHashMap = hashMapOf<String, Any>()

        for (key in bundle.keySet()) {
            bundle.getString(key)?.let {
                bundleHashMap[key] = it
            }
        }
        return bundleHashMap
    }
}
