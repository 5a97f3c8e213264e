/*
 * Retrofit callback for a social login request that turns the LoginResponse into one LoginListener
 * call. A missing body, a missing code, a rejected code and a transport failure each produce one
 * onLoginFail and cancel the call. The success path leaves the call uncancelled.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.user.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A response with code "S00" passes the session id to onLoginSuccess; failures go to onLoginFail.
 */
class SocialLoginCallback(private val apiListener: LoginListener): Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        val loginResponse = response.body()
        if (loginResponse != null){
            Log.i("UserReg", response.toString())
            if (response.body() != null && loginResponse.code != null){
                if (loginResponse.code != SUCCESS){
                    apiListener.onLoginFail(loginResponse.message)
                    call.cancel()
                } else apiListener.onLoginSuccess(loginResponse.details.sessionId)
            } else{
                apiListener.onLoginFail(ERR_SERVER)
                call.cancel()
            }

        } else{
            // A body-less response, as Retrofit gives for non-2xx statuses, ends here.
            apiListener.onLoginFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        apiListener.onLoginFail(t.localizedMessage)
        call.cancel()
    }
}
