/*
 * Callbacks reporting whether an order cancellation succeeded or why not.
 */
package com.lorlelio.servicemandu.util

interface OrderCancelListener {
    fun onCancelSuccess()
    fun onCancelFail(message: String)
}
