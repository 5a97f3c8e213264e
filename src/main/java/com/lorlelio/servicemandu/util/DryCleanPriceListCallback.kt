/*
 * Loads the dry-clean price list. On a SUCCESS code it hands the response details to
 * DryCleanPriceModel and then calls onSuccess, so the listener can read the stored prices.
 * Otherwise onFail receives the server message, ERR_SERVER, API_ERROR_404 or the throwable's
 * message, and the call is cancelled.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceModel
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DryCleanPriceListCallback(private val apiListener: ApiListener): Callback<DryCleanPriceResponse> {
    override fun onResponse(call: Call<DryCleanPriceResponse>, response: Response<DryCleanPriceResponse>) {
        val res = response.body()
        res?.let {
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    // Must run before onSuccess; whatever the listener reads from
                    // DryCleanPriceModel comes from this step.
                    DryCleanPriceModel.setDCleanPriceListUniqueI(it.details)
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

    override fun onFailure(call: Call<DryCleanPriceResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
