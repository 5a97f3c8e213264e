/*
 * Broadcast receiver that tells one shared listener whether the device has a connected network
 * each time a broadcast arrives.
 */
package com.lorlelio.servicemandu.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ConnectivityReceiver: BroadcastReceiver() {

    companion object{
        /**
         * This listener lives in the companion, so every receiver instance shares it. It must be
         * set before broadcasts arrive, or they are ignored.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (connectivityReceiverListener!= null){
            connectivityReceiverListener!!.onNetworkConnectionChanged(isConnectedOrConnecting(context!!))
        }
    }

    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A network that is still connecting gives false; only an active, connected network gives
        // true.
        return activeNetwork != null && activeNetwork.isConnected
    }

    interface ConnectivityReceiverListener{
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }
}
