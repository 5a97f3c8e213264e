/*
 * Generic callback reporting an API call's success or its failure message.
 */
package com.lorlelio.servicemandu.util

interface ApiListener {
    fun onSuccess()
    fun onFail(message: String)
}
