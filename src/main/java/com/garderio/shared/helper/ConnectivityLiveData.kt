/*
 * Publishes network availability as LiveData and listens to ConnectivityManager only while
 * observed. The init block seeds a value from the active network. onActive registers a callback
 * that posts true or false as networks appear or drop, and onInactive unregisters it.
 */
package com.garderio.shared.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData
import javax.inject.Inject

class ConnectivityLiveData @Inject constructor(private val appContext: Context) : LiveData<Boolean>() {

    private val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            postValue(true)
        }
        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    /**
     * postValue sets the value asynchronously, and observers attaching later still receive this
     * seeded value.
     */
    init {
        @Suppress("DEPRECATION")
        val networkinfo = connectivityManager.activeNetworkInfo
        postValue(networkinfo != null && networkinfo.isConnectedOrConnecting)
    }

    override fun onActive() {
        super.onActive()
        if (Build.VERSION.SDK_INT >= 24) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val builder = NetworkRequest.Builder()
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
        }
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
