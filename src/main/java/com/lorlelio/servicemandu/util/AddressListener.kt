/*
 * Callback that reports which address was chosen, given as its list position.
 */
package com.lorlelio.servicemandu.util

interface AddressListener {
    fun onAddressSelected(position: Int)
}
