/*
 * Callbacks reporting whether an OTP request succeeded, each with a message.
 */
package com.lorlelio.servicemandu.util

interface OTPListener {
    fun onOTPSent(message: String)
    fun onOTPFail(message: String)
}
