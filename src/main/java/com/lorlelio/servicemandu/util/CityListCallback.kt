/*
 * Handles the city list request. On a SUCCESS code it stores the response details in AreaModel and
 * only then calls onCityListed on AreaListListener. Any other result calls onFail with the server
 * message, ERR_SERVER, API_ERROR_404 or the throwable's message, followed by call.cancel().
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.address.AreaListResponse
import com.lorlelio.servicemandu.model.address.AreaModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityListCallback(private val apiListener: AreaListListener): Callback<AreaListResponse> {
    override fun onResponse(call: Call<AreaListResponse>, response: Response<AreaListResponse>) {
        val res = response.body()
        res?.let {
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    // Stored before the listener runs; reversing these two lines would let
                    // onCityListed read whatever AreaModel held earlier.
                    AreaModel.setCityListUniqueI(it.details)
                    apiListener.onCityListed()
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

    override fun onFailure(call: Call<AreaListResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
