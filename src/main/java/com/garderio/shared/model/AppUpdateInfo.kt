package com.garderio.shared.model

import android.os.Parcelable
import com.garderio.data.entity.AppSettingsKeys
import kotlinx.android.parcel.Parcelize

/**
 * The version check's outcome with the settings it was made from; the settings also carry the
 * dialog's message and button texts.
 */
@Parcelize
data class AppUpdateInfo(
    val appUpdateAction: AppUpdateAction,
    val appVersionSettings: Map<AppSettingsKeys, String>
) : Parcelable
