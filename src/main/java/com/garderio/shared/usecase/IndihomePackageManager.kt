/*
 * Binds to an external data provider service, reads this app's package record as JSON and reports
 * it through OnConnectionListener. startService begins the bind and arms a 650 ms timeout. When
 * the binder arrives, the connection callback wraps it as IDataProvider, fetches and parses the
 * record, attaches the provider's indiHomeId and calls onConnection. A null result, a parse
 * failure or a remote failure calls onConnectionError instead. stopService unbinds.
 */
package com.garderio.shared.usecase

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.norderia.tv.aidl.IDataProvider
import com.garderio.data.entity.IndihomePackageEntity
import java.util.Timer
import java.util.TimerTask

class IndihomePackageManager(val context: Context, val onConnectionListener: OnConnectionListener) {

    /**
     * Set on connect and cleared on disconnect; the timeout task reads it to decide whether the
     * bind succeeded.
     */
    private var dataProvider: IDataProvider? = null

    private val connection = object : ServiceConnection {
        // Called when connection to the service has established
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            dataProvider = IDataProvider.Stub.asInterface(service)

            try {
                val pn = context.packageName
                val json = dataProvider?.getPackage(pn)

                // A null JSON string gives null here, which is reported as an error rather than
                // passed on.
                val indiPack: IndihomePackageEntity? = Gson().fromJson(json, IndihomePackageEntity::class.java)
                if (indiPack == null) {
                    onConnectionListener?.onConnectionError()
                    return
                }

                // The id comes from a separate remote call and replaces any value parsed from the
                // JSON.
                indiPack.indihomeId = dataProvider?.indiHomeId

                onConnectionListener?.onConnection(indiPack)
            } catch (e: JsonParseException) {
                onConnectionListener?.onConnectionError()

                e.printStackTrace()
            } catch (e: RemoteException) {
                onConnectionListener?.onConnectionError()

                e.printStackTrace()
            }
        }

        // Called when connection to the service has been lost
        override fun onServiceDisconnected(name: ComponentName?) {
            dataProvider = null
        }
    }

    /**
     * Binds to the Norderia data provider service.
     */
    fun startService() {
        val intent = Intent()
        intent.action = "com.norderia.tv.service.dataprovider"
        intent.setPackage("com.xmedia.inditv")

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)

        // Reports a connection error if the service has not connected after 650ms
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // This is a one-shot check, so if the service connects later, the listener may get
                // onConnectionError followed by onConnection.
                timer.cancel()
                if (dataProvider == null) {
                    onConnectionListener?.onConnectionError()
                }
            }
        }, 650)
    }

    /**
     * Unbinds from the data provider service.
     */
    fun stopService() {
        context.unbindService(connection)
    }

    interface OnConnectionListener {
        fun onConnection(indiPack: IndihomePackageEntity)
        fun onConnectionError()
    }
}
