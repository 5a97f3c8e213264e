/*
 * Handles the forgot-password request result. A SUCCESS code calls onSuccess. A different code
 * sends its message to onFail. A null code gives ERR_SERVER, a null body gives API_ERROR_404, and
 * a thrown error gives its localizedMessage. Each failure path also cancels the call.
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

class ForgotPasswordCallback(private val apiListener: ApiListener): Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        val res = response.body()
        res?.let {
            // The whole Response is logged under the UserReg tag before any checks, including
            // error statuses that still carry a body.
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
     * Reached for network or parsing failures; no response code is available here.
     */
    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
