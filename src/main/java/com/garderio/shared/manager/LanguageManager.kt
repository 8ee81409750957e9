package com.garderio.shared.manager

import javax.inject.Inject

/**
 * Bound in the app's Dagger graph; nothing asks it for anything yet.
 */
class LanguageManager @Inject constructor()
