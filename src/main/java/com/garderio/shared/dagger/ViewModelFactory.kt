/*
 * Creates ViewModels from a Dagger-supplied map of classes to providers, so each ViewModelProvider
 * request is served by the provider registered for that class.
 */
package com.garderio.shared.dagger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject
constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    // suppress unchecked warnings
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // first registered class that modelClass is assignable from
        var creator: Provider<ViewModel>? = null
        for ((key, value) in creators) {
            // Matches modelClass itself or any registered subtype of it; when several subtypes are
            // registered, the map's iteration order decides which one is used.
            if (modelClass.isAssignableFrom(key)) {
                creator = value
                break
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }

        // Any exception thrown by the provider reaches the caller wrapped in a RuntimeException.
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
