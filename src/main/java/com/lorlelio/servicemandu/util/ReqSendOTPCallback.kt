/*
 * Handles the send-OTP reply, which arrives as a LoginResponse. Only code and message are read,
 * and success passes the message to onOTPSent rather than any details. Failures give onOTPFail the
 * server message, ERR_SERVER, API_ERROR_404 or the throwable's message, then cancel the call.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.user.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the send OTP request. The server message is passed to the listener on
 * success and on failure.
 */

class ReqSendOTPCallback (private val apiListener: OTPListener):
    Callback<LoginResponse> {
        override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        when {
            response.body() != null -> {

                val loginResponse = response.body()

                when {
                    loginResponse?.code != null -> {

                        when (loginResponse.code) {

                            // This is the same message field used for failures, so the listener
                            // gets the server's text in both cases.
                            SUCCESS -> apiListener.onOTPSent(loginResponse.message)

                            else -> {
                                apiListener.onOTPFail(loginResponse.message)
                                call.cancel()
                            }
                        }
                    }
                    else -> {
                        apiListener.onOTPFail(ERR_SERVER)

                        call.cancel()

                    }
                }
            }
            else -> {
                apiListener.onOTPFail(API_ERROR_404)

                call.cancel()
            }
        }
    }


    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        // localizedMessage may be null when the throwable has no message.
        apiListener.onOTPFail(t.localizedMessage)

        call.cancel()
    }
}
