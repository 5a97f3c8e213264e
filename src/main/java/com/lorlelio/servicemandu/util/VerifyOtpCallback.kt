/*
 * Retrofit callback for OTP verification that parses a LoginResponse and passes its session id to
 * VerifyOTPApiListener.onVerifiedOTP when the code equals SUCCESS. Every other outcome sends one
 * message to onFailOTP and cancels the call: the server message, ERR_SERVER, API_ERROR_404 or the
 * throwable's message.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.user.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyOtpCallback(private val apiListener: VerifyOTPApiListener): Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        val loginResponse = response.body()
        if (loginResponse != null){
            if (response.body() != null && loginResponse.code != null){
                if (loginResponse.code == SUCCESS){
                    // Success does not cancel the call, unlike every failure branch.
                    apiListener.onVerifiedOTP(loginResponse.details.sessionId)
                } else{
                    apiListener.onFailOTP(loginResponse.message)
                    call.cancel()
                }
            }else{
                apiListener.onFailOTP(ERR_SERVER)
                call.cancel()
            }
        } else{
            apiListener.onFailOTP(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        // Network or conversion errors arrive here rather than in onResponse.
        apiListener.onFailOTP(t.localizedMessage)
        call.cancel()
    }
}
