/*
 * Handles the edit-address response. A SUCCESS code empties the address list held by AddressModel,
 * then calls onSuccess. Every failure, whether a bad code, a null code, a missing body or a
 * transport error, calls onFail once and then cancels the call.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.BasicAPIResponse
import com.lorlelio.servicemandu.model.address.AddressModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditAddressCallback(private val apiListener: ApiListener) : Callback<BasicAPIResponse> {
    override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
        val res = response.body()
        res?.let {
            if(response.body() != null && it.code != null) {
                if(it.code == SUCCESS) {
                    // Clears the collection that getAddressListUniqueI returns in place, before
                    // onSuccess. A listener reading it during that callback finds it empty.
                    AddressModel.getAddressListUniqueI().clear()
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

    override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
