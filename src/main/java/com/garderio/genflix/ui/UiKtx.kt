/*
 * Extension shortcuts that reach the Dagger AppComponent and the tablet flag through MainApp. Each
 * one casts the application to MainApp, so it relies on the app running with that Application
 * class.
 */
package com.garderio.genflix.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garderio.genflix.MainApp
import com.garderio.genflix.dagger.AppComponent

val Fragment.appComponent: AppComponent
    get() = (requireActivity().application as MainApp).appComponent

val Context.appComponent: AppComponent
    get() = (applicationContext as MainApp).appComponent

fun Context.isTablet(): Boolean {
    return (applicationContext as MainApp).isTablet()
}

/**
 * Returns the same object with a read-only type, so callers holding it cannot post values without
 * casting.
 */
fun <T : Any> MutableLiveData<T>.asImmutable(): LiveData<T> {
    return this
}
