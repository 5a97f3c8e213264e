/*
 * Fetches notifications for ApiListener. On a SUCCESS code it passes the response details to
 * NotificationModel and then calls onSuccess. Every other outcome calls onFail once, with the
 * server message, ERR_SERVER, API_ERROR_404 or the throwable's message, and then cancels the call,
 * leaving NotificationModel unchanged.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.notification.NotificationResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationListCallback(private val apiListener: ApiListener): Callback<NotificationResponse> {
    override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
        val res = response.body()
        res?.let {
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    // Stored before notifying, so a listener reading NotificationModel in
                    // onSuccess gets this response's details.
                    NotificationModel.setNotificationUniqueI(it.details)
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

    /**
     * A null localizedMessage is passed through to onFail as it is.
     */
    override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
