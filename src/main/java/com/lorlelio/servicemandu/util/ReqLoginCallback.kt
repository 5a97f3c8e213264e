/*
 * Reads a login reply and hands the listener one result: the session id from details on a SUCCESS
 * code, otherwise a reason string. The checks run in order: body present, code present, code equal
 * to SUCCESS. Their failures give API_ERROR_404, ERR_SERVER or the server message.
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
 * Callback for the login request.
 */

class ReqLoginCallback (private val apiListener:LoginListener):
    Callback<LoginResponse> {

    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {

        when {
            response.body() != null -> {

                val loginResponse = response.body()

                when {
                    // The safe call means a true result here also proves loginResponse is
                    // non-null, so the inner when can use it directly.
                    loginResponse?.code != null -> {
                        when (loginResponse.code) {
                            SUCCESS->{
                                apiListener.onLoginSuccess(loginResponse.details.sessionId)
                            }
                            else -> {
                                apiListener.onLoginFail(loginResponse.message)
                                call.cancel()
                            }
                        }
                    }
                    else -> {
                        apiListener.onLoginFail(ERR_SERVER)
                        call.cancel()
                    }
                }
            }
            else -> {
                apiListener.onLoginFail(API_ERROR_404)
                call.cancel()
            }
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        // Errors while sending the request or processing the response come here instead of
        // onResponse, and the throwable's message is passed on as is.
        apiListener.onLoginFail(t.localizedMessage)
        call.cancel()
    }
}
