/*
 * Login result callbacks: the session id on success, else a message.
 */
package com.lorlelio.servicemandu.util

interface LoginListener {
    fun onLoginSuccess(sessionId: String)
    fun onLoginFail(message: String)
}
