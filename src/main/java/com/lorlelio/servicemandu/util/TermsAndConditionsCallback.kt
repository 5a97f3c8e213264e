/*
 * Retrofit callback for the terms and conditions request that stores the returned details text in
 * UserModel and then tells an ApiListener. Each failure branch reports one message through onFail
 * and cancels the call, while the success branch does not cancel.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.TermsAndConditionsResponse
import com.lorlelio.servicemandu.model.user.UserModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsAndConditionsCallback(private val apiListener: ApiListener): Callback<TermsAndConditionsResponse> {
    override fun onResponse(call: Call<TermsAndConditionsResponse>, response: Response<TermsAndConditionsResponse>) {
        val termsAndConditionsResponse = response.body()
        if (termsAndConditionsResponse != null){
            if (response.body() != null && termsAndConditionsResponse.code != null){
                if (termsAndConditionsResponse.code == SUCCESS){
                    Log.i("Response", termsAndConditionsResponse.details)
                    // The text is saved before onSuccess so the listener can read it from
                    // UserModel.
                    UserModel.setAppTncI(termsAndConditionsResponse.details)
                    apiListener.onSuccess()
                } else{
                    // A body with a code other than SUCCESS forwards the server's own message.
                    apiListener.onFail(termsAndConditionsResponse.message)
                    call.cancel()
                }
            } else{
                apiListener.onFail(ERR_SERVER)
                call.cancel()
            }
        } else{
            // A null body, as Retrofit returns for non-2xx statuses, is reported as API_ERROR_404.
            apiListener.onFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<TermsAndConditionsResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
