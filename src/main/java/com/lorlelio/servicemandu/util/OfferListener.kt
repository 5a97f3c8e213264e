/*
 * Callbacks signalling that offers loaded or failed with a message.
 */
package com.lorlelio.servicemandu.util

interface OfferListener {
    fun onLoaded()
    fun onLoadFail(message: String)
}
