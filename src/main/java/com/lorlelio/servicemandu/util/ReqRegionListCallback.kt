/*
 * Maps the region list reply to either onRegionListed, after the details are stored in AreaModel,
 * or onFail with a reason. The checks go body first, then code presence, then code value. Their
 * failures give API_ERROR_404, ERR_SERVER and the server message in turn. onFailure handles errors
 * where no reply arrives.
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

/**
 * Callback for the region list request. On success the list is stored in [AreaModel]
 * and the listener is notified.
 */

class ReqRegionListCallback (private val apiListener: AreaListListener): Callback<AreaListResponse> {
    override fun onResponse(call: Call<AreaListResponse>, response: Response<AreaListResponse>) {

        when {
            // Retrofit returns a null body for a non-2xx status, sending that case to
            // API_ERROR_404.
            response.body() != null -> {

                val areaListResponse = response.body()

                when {
                    areaListResponse?.code != null -> {
                        if (areaListResponse.code == SUCCESS) {

                            // Stored before onRegionListed so the listener can read the new list
                            // from AreaModel.
                            AreaModel.setRegionListUniqueI(areaListResponse.details)

                            apiListener.onRegionListed()

                        } else {
                            apiListener.onFail(areaListResponse.message)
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

    override fun onFailure(call: Call<AreaListResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
