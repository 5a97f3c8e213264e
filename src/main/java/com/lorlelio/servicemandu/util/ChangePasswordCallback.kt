/*
 * Maps a change-password response onto ApiListener. A SUCCESS code calls onSuccess and leaves the
 * call alone. A non-SUCCESS code, a null code, a missing body or a transport failure each call
 * onFail once with a matching message, and then cancel the call.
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

class ChangePasswordCallback(private val apiListener: ApiListener): Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        val res = response.body()
        res?.let {
            // The whole Response, including its status line, is logged under the tag UserReg
            // before any checks run.
            Log.i("UserReg",response.toString())
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    apiListener.onSuccess()
                } else {
                    apiListener.onFail(it.message)
                    call.cancel()
                }
            } else{
                apiListener.onFail(ERR_SERVER)
                call.cancel()
            }
        } ?: let {
            apiListener.onFail(API_ERROR_404)
            call.cancel()
        }
    }

    /**
     * Network or conversion errors arrive here; localizedMessage can be null, and a null is passed
     * straight to onFail.
     */
    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
