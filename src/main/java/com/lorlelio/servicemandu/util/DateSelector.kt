/*
 * Callback reporting the selected position in a date choice.
 */
package com.lorlelio.servicemandu.util

interface DateSelector {
    fun onSelected(selPosition: Int)
}
