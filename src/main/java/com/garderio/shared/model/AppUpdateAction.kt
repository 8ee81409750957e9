package com.garderio.shared.model

/**
 * What the app asks of the user after the version check.
 */
enum class AppUpdateAction {
    ForcedUpdate, OptionalUpdate, NoAction
}
