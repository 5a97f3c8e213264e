/*
 * Reports the result of placing an order: onSuccess when the reply's code is SUCCESS, otherwise
 * onFail with the server message, ERR_SERVER or API_ERROR_404. Nothing is stored, and only the
 * body's code and message are read. Transport errors go to onFailure with the throwable's message.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.BasicAPIResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the place order request, which returns a basic response from the server.
 */

class ReqPlaceOrderCallback (private val apiListener: ApiListener) : Callback<BasicAPIResponse>{
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        when {
            response.body() != null -> {

                // The full Response is logged under the tag UserReg whenever a body is present,
                // whatever its code.
                Log.i("UserReg", response.toString())

                val basicApiResponse = response.body()

                when {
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

        // The message passed on may be null when the throwable carries none.
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
