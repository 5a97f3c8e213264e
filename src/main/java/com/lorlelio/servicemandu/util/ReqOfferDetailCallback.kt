/*
 * Turns the offer detail reply into one listener call: onSuccess with the details object when the
 * code is SUCCESS, or onFail with a reason. No model is written here, and the details go only to
 * the listener. The failure reason is the server message, ERR_SERVER for a body without a code,
 * API_ERROR_404 for no body, or the throwable's message in onFailure.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.services.OfferDetailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the offer detail request. On success the details are passed to the listener.
 */

class ReqOfferDetailCallback (private val apiListener: OfferDetailListener) : Callback<OfferDetailResponse>{

    override fun onResponse(
        call: Call<OfferDetailResponse>,
        response: Response<OfferDetailResponse>
    ) {

        when{
            // A non-2xx status leaves body() null in Retrofit, which is why this case falls to
            // API_ERROR_404.
            response.body() != null ->{
                val offerDetailResponse = response.body()

                when{
                    offerDetailResponse?.code != null ->{
                        when(offerDetailResponse.code){
                            SUCCESS ->
                            {
                                apiListener.onSuccess(offerDetailResponse.details)
                            }
                            else -> {
                                apiListener.onFail(offerDetailResponse.message)
                                call.cancel()
                            }
                        }
                    }

                    else ->{
                        apiListener.onFail(ERR_SERVER)
                        call.cancel()
                    }
                }
            }
            else ->{
                apiListener.onFail(API_ERROR_404)
                call.cancel()
            }
        }
    }

    override fun onFailure(call: Call<OfferDetailResponse>, t: Throwable) {

        // localizedMessage may be null.
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }

}
