/*
 * Loads the laundry-wash price list. A SUCCESS code stores the response details through
 * LWashPriceDetail and then calls onSuccess, so the listener can read the new prices. A bad code,
 * a null code, a missing body or a thrown error each send one onFail message and cancel the call.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceDetail
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LWashPriceListCallback(private val apiListener: ApiListener): Callback<LWashPriceResponse> {
    override fun onResponse(call: Call<LWashPriceResponse>, response: Response<LWashPriceResponse>) {
        val res = response.body()
        res?.let {
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    // Saving happens first so that onSuccess sees the freshly stored list; on any
                    // failure path the earlier stored list is left untouched.
                    LWashPriceDetail.setLWashPriceListUniqueI(it.details)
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

    override fun onFailure(call: Call<LWashPriceResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
