/*
 * Reports the register reply as onSuccess or onFail and stores nothing. A SUCCESS code is the only
 * success case. Another code passes the server message on, a missing code gives ERR_SERVER, and a
 * missing body gives API_ERROR_404. Each failure cancels the call after the listener is told.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.BasicAPIResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the register request, which returns a basic response from the server.
 */

class ReqRegisterCallback (private val apiListener: ApiListener): Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        when {
            response.body() != null -> {

                val basicApiResponse = response.body()

                when {
                    // The safe call lets this one check also prove basicApiResponse is non-null
                    // for the branch.
                    basicApiResponse?.code != null -> {
                        if (basicApiResponse.code == SUCCESS) {
                            apiListener.onSuccess()
                        } else {
                            apiListener.onFail(basicApiResponse.message)
                            call.cancel()
                        }
                    }
                    else -> {
                        apiListener.onFail(ERR_SERVER)
                        call.cancel()
                    }
                }
            }
            else -> {
                apiListener.onFail(API_ERROR_404)
                call.cancel()
            }
        }
    }

    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        // Errors with no reply land here, and the reason may be null.
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
