package com.garderio.data.entity

/**
 * Keys of the app settings that the app asks for; their names are the keys on the server.
 */
enum class AppSettingsKeys {
    androidMinimumVersion,
    androidLatestVersion,
    forceUpdateMessage,
    optionalUpdateMessage,
    cancelUpdateAction,
    skipUpdateAction,
    confirmUpdateAction
}
