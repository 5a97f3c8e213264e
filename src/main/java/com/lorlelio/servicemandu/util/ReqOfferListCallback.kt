/*
 * Decides between onLoaded and onLoadFail for the offer list reply. The reply counts as loaded
 * only when it has a body whose code is non-null and equals SUCCESS, and then the details first
 * replace the list in OfferModel. Otherwise the reason is the server message, ERR_SERVER or
 * API_ERROR_404, and the call is cancelled after the listener hears of it.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.services.OfferModel
import com.lorlelio.servicemandu.model.services.OfferResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the offer list request. On success the list is stored in [OfferModel]
 * and the listener is notified.
 */

class ReqOfferListCallback (private val apiListener: OfferListener):
    Callback<OfferResponse> {
    override fun onResponse(call: Call<OfferResponse>, response: Response<OfferResponse>) {
        when {
            response.body() != null -> {

                val offerResponse = response.body()

                when {
                    offerResponse?.code != null -> {
                        when (offerResponse.code) {
                            SUCCESS -> {

                                // Storing before onLoaded lets the listener read the fresh list
                                // from OfferModel straight away.
                                OfferModel.setOfferListUniqueI(offerResponse.details)

                                apiListener.onLoaded()
                            }

                            else -> {
                                apiListener.onLoadFail(offerResponse.message)
                                call.cancel()
                            }
                        }
                    }
                    else -> {
                        apiListener.onLoadFail(ERR_SERVER)
                        call.cancel()
                    }
                }
            }
            else -> {
                apiListener.onLoadFail(API_ERROR_404)
                call.cancel()
            }
        }

    }

    override fun onFailure(call: Call<OfferResponse>, t: Throwable) {
        // Errors that stop any reply from arriving come here, and the reason can be null if the
        // throwable has no message.
        apiListener.onLoadFail(t.localizedMessage)
        call.cancel()
    }

}
