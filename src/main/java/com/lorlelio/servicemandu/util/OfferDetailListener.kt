/*
 * Offer detail callbacks: detail text on success or a failure message.
 */
package com.lorlelio.servicemandu.util

interface OfferDetailListener {
    fun onSuccess(detail: String)
    fun onFail(message: String)
}
