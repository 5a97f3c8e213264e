/*
 * Retrofit callback for the sub-category list request that stores the returned details in
 * SubCatModel and then notifies an ApiListener. Outcomes are checked in order: missing body,
 * missing code, non-success code, then success. Each failure passes one message to onFail and
 * cancels the call.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.services.SubCatModel
import com.lorlelio.servicemandu.model.services.SubCatResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceSubCategoryListCallback(private val apiListener: ApiListener): Callback<SubCatResponse> {
    override fun onResponse(call: Call<SubCatResponse>, response: Response<SubCatResponse>) {
        val subCatResponse = response.body()
        if (subCatResponse != null){
            if (response.body() != null && subCatResponse.code != null){
                if (subCatResponse.code == SUCCESS){
                    // The list is stored before onSuccess so the listener can read the fresh list
                    // from SubCatModel.
                    SubCatModel.setSubCatModelArrayList(subCatResponse.details)
                    apiListener.onSuccess()

                } else {
                    apiListener.onFail(subCatResponse.message)
                    call.cancel()
                }
            } else{
                apiListener.onFail(ERR_SERVER)
                call.cancel()
            }
        } else{
            // Retrofit gives no body for non-2xx responses, so those responses land here.
            apiListener.onFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<SubCatResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
