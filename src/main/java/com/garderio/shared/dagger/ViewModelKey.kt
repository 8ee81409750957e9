/*
 * Map key letting Dagger gather ViewModel providers, keyed by class, into ViewModelFactory's map.
 */
package com.garderio.shared.dagger

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)
