/*
 * Callback that reports a selected address position through a separately named method.
 */
package com.lorlelio.servicemandu.util

interface AddressSelectedListener {
    fun onAddressSelectedADP(position: Int)
}
