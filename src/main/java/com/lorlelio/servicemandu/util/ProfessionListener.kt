/*
 * Callback passing the title of the profession the user selected.
 */
package com.lorlelio.servicemandu.util

interface ProfessionListener {
    fun onProfessionSelected(title: String)
}
