/*
 * Handles the order history reply by storing details in OrderHistoryModel and calling onSuccess
 * when the code is SUCCESS. Three failure cases give onFail a reason: the server's own message for
 * another code, ERR_SERVER when the code is null, and API_ERROR_404 when there is no body.
 * onFailure covers errors that yield no reply at all. Each failure path cancels the call after
 * reporting.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.order.OrderHResponse
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the order history request. On success the orders are stored in
 * [OrderHistoryModel] and the listener is notified.
 */

class ReqOrderListCallback (private val apiListener: ApiListener):
    Callback<OrderHResponse> {
    override fun onResponse(call: Call<OrderHResponse>, response: Response<OrderHResponse>) {
        when {
            response.body() != null -> {

                val orderHResponse = response.body()

                when {
                    // Because of the safe call, passing this check also proves orderHResponse is
                    // non-null inside the branch.
                    orderHResponse?.code != null -> {
                        when (orderHResponse.code) {
                            SUCCESS -> {

                                // Set before onSuccess so the listener finds the new orders in the
                                // model.
                                OrderHistoryModel.setOrderHistoryUniqueInstance(orderHResponse.details)

                                apiListener.onSuccess()
                            }

                            else -> {
                                apiListener.onFail(orderHResponse.message)
                                call.cancel()

                            }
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

    override fun onFailure(call: Call<OrderHResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()

    }


}
