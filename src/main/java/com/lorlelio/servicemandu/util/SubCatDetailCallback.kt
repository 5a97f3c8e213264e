/*
 * Retrofit callback for a sub-category detail request that hands the parsed SubCatDetail straight
 * to a SubCatDetailListener instead of storing it in a model. Each failure passes a message to
 * onFail and cancels the call: the server message for a non-success code, ERR_SERVER for a missing
 * code, API_ERROR_404 for a missing body, and the throwable's message for transport errors.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.services.SubCatDetailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubCatDetailCallback(private val apiListener: SubCatDetailListener): Callback<SubCatDetailResponse> {
    override fun onResponse(call: Call<SubCatDetailResponse>, response: Response<SubCatDetailResponse>) {
        val subCatDetailResponse = response.body()
        if (subCatDetailResponse != null){
            if (response.body() != null && subCatDetailResponse.code != null){
                // The body is logged only once it is present with a code, and before the code is
                // checked.
                Log.i("DetailResponse", response.body().toString())
                if (subCatDetailResponse.code == SUCCESS){
                    apiListener.onSuccess(subCatDetailResponse.details)

                } else {
                    apiListener.onFail(subCatDetailResponse.message)
                    call.cancel()
                }
            } else{
                apiListener.onFail(ERR_SERVER)
                call.cancel()
            }
        } else{
            apiListener.onFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<SubCatDetailResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
