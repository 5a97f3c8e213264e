/*
 * Handles the logout reply and, on SUCCESS, empties the address, order history and notification
 * lists held in their models before calling onSuccess. Any other outcome calls onFail and then
 * cancels the call. The reason is the server message, ERR_SERVER when the body has no code, or
 * API_ERROR_404 when there is no body. Transport errors reach onFailure with the throwable's
 * message.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.BasicAPIResponse
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the logout request, which returns a basic response from the server.
 */

class ReqLogoutCallback (private val apiListener: ApiListener): Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        when {
            response.body() != null -> {

                // The whole Response is logged under the tag UserReg before its code is checked,
                // so failed logouts are logged too.
                Log.i("UserReg", response.toString())

                val basicApiResponse = response.body()

                when {
                    basicApiResponse?.code != null -> {
                        if (basicApiResponse.code == SUCCESS) {
                            // The signed-out user's lists go, so the next user's are fetched.
                            AddressModel.getAddressListUniqueI().clear()
                            // The three clears run before onSuccess, so the listener already sees
                            // empty models.
                            OrderHistoryModel.getOrderHistoryUniqueInstance().clear()
                            NotificationModel.getNotificationUniqueI().clear()
                            apiListener.onSuccess()
                        } else {
                            // A non-SUCCESS code leaves the stored lists untouched.
                            apiListener.onFail(basicApiResponse.message)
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

    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }

}
