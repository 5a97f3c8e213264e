/*
 * Maps each outcome of the address list call to one listener call, onListSuccess or onListFail. A
 * reply counts as success only if it has a body, a non-null code, and a code equal to SUCCESS. If
 * one of those checks fails, the reason passed on is API_ERROR_404, ERR_SERVER or the server
 * message.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.address.AddressListResponse
import com.lorlelio.servicemandu.model.address.AddressModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the address list request. On success the list is stored in [AddressModel]
 * and the listener is notified.
 */

class ReqListAddressCallback (private val apiListener: AddressListListener) :
    Callback<AddressListResponse> {

    override fun onResponse(call: Call<AddressListResponse>, response: Response<AddressListResponse>) {
        when {
            // Retrofit leaves body() null for a non-2xx status.
            response.body() != null -> {

                val addressListResponse = response.body()

                when {
                    addressListResponse?.code != null -> {
                        if (addressListResponse.code == SUCCESS) {

                            // The list is stored before the listener is told, so onListSuccess can
                            // read it from AddressModel.
                            AddressModel.setAddressListUniqueI(addressListResponse.details)
                            apiListener.onListSuccess()
                        } else {
                            apiListener.onListFail(addressListResponse.message)
                            call.cancel()
                        }
                    }
                    else -> {
                        apiListener.onListFail(ERR_SERVER)
                        call.cancel()
                    }
                }
            }
            else -> {
                apiListener.onListFail(API_ERROR_404)

                call.cancel()
            }
        }
    }

    override fun onFailure(call: Call<AddressListResponse>, t: Throwable) {

        // localizedMessage is null when the throwable has no message, so the listener can receive
        // null.
        apiListener.onListFail(t.localizedMessage)
        call.cancel()

    }


}
