/*
 * Retrofit callback for the user detail request that saves the response details into UserModel
 * through setUserUniqueI and then calls ApiListener.onSuccess. A missing body, a missing code, a
 * non-success code and a transport failure each give one onFail message and cancel the call.
 */
package com.lorlelio.servicemandu.util

import android.util.Log
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.user.UserDetailResponse
import com.lorlelio.servicemandu.model.user.UserModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserDetailCallback(private val apiListener: ApiListener): Callback<UserDetailResponse> {
    override fun onResponse(call: Call<UserDetailResponse>, response: Response<UserDetailResponse>) {
        val userDetailResponse = response.body()
        if (userDetailResponse != null){
            // Logs the whole Response, not the body, whenever a body exists.
            Log.i("UserReg", response.toString())
            if (response.body() != null && userDetailResponse.code != null){
                if (userDetailResponse.code == SUCCESS){
                    // The details are written before onSuccess so listeners reading UserModel see
                    // the new values.
                    UserModel.setUserUniqueI(userDetailResponse.details)
                    apiListener.onSuccess()
                } else{
                    apiListener.onFail(userDetailResponse.message)
                    call.cancel()
                }
            } else{
                // A body whose code is null is treated as a server error.
                apiListener.onFail(ERR_SERVER)
                call.cancel()
            }

        } else{
            apiListener.onFail(API_ERROR_404)
            call.cancel()
        }
    }

    override fun onFailure(call: Call<UserDetailResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }
}
