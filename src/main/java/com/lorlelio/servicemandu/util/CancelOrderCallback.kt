/*
 * Turns the result of an order-cancel request into one call on OrderCancelListener. A body whose
 * code equals SUCCESS gives onCancelSuccess. Any other outcome gives onCancelFail with the server
 * message, ERR_SERVER, API_ERROR_404 or the throwable's message, and every such failure path then
 * calls call.cancel().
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

class CancelOrderCallback(private val apiListener: OrderCancelListener) : Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        val res = response.body()
        res?.let {
            Log.i("UserReg",response.toString())
            // A body that is present but has a null code is treated as an unreadable server reply
            // and reported as ERR_SERVER.
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    apiListener.onCancelSuccess()
                } else {
                    apiListener.onCancelFail(it.message)
                    call.cancel()
                }
            } else{
                apiListener.onCancelFail(ERR_SERVER)
                call.cancel()
            }
        } ?: let {
            apiListener.onCancelFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onCancelFail(t.localizedMessage)
        call.cancel()
    }
}
