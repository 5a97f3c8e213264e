/*
 * Callbacks for OTP verification: a session id on success, else a message.
 */
package com.lorlelio.servicemandu.util

interface VerifyOTPApiListener {
    fun onVerifiedOTP(sessionId: String)
    fun onFailOTP(message: String)
}
