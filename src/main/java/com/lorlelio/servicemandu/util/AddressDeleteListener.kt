/*
 * Callback for an address deletion, reporting success or failure with a message.
 */
package com.lorlelio.servicemandu.util

interface AddressDeleteListener {
    fun onDeleteSuccess()
    fun onDeleteFail(message: String)
}
