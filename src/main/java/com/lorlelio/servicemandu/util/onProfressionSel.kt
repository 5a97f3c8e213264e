/*
 * Callback passing the profession title the user has taken.
 */
package com.lorlelio.servicemandu.util

interface onProfressionSel {
    fun onProTaken(title : String)
}
