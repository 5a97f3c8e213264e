/*
 * Callback for an address list load, reporting success or a failure message.
 */
package com.lorlelio.servicemandu.util

interface AddressListListener {
    fun onListSuccess()
    fun onListFail(message: String)
}
