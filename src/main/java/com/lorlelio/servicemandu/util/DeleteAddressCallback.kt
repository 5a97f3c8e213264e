/*
 * Reports the outcome of an address delete request to AddressDeleteListener. A SUCCESS code gives
 * onDeleteSuccess. A bad code, a null code, a missing body or a thrown error each give one
 * onDeleteFail call followed by call.cancel(), and nothing is stored locally.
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

class DeleteAddressCallback(private val apiListener: AddressDeleteListener) : Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        val res = response.body()
        res?.let {
            Log.i("UserReg",response.toString())
            // The null check on body() repeats the outer let; only the null code actually decides
            // the ERR_SERVER branch here.
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    apiListener.onDeleteSuccess()
                } else {
                    apiListener.onDeleteFail(it.message)
                    call.cancel()
                }
            } else{
                apiListener.onDeleteFail(ERR_SERVER)
                call.cancel()
            }
        } ?: let {
            apiListener.onDeleteFail(API_ERROR_404)
            call.cancel()
        }
    }

    /**
     * The message forwarded here may be null when the throwable carries none.
     */
    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onDeleteFail(t.localizedMessage)
        call.cancel()
    }
}
