/*
 * Handles the service category reply: on a SUCCESS code the details become the list in
 * CategoryModel and onSuccess follows. Every other outcome ends in onFail with a reason. The
 * reason is the server message for another code, ERR_SERVER when the code is null, API_ERROR_404
 * when there is no body, or the throwable's message from onFailure. Failure branches cancel the
 * call after reporting.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.lorlelio.servicemandu.model.services.CategoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the service category request. On success the list is stored in
 * [CategoryModel] and the listener is notified.
 */

class ReqServiceCategoryListCallback (private val apiListener: ApiListener):
    Callback<CategoryResponse> {
    override fun onResponse(call: Call<CategoryResponse>, response: Response<CategoryResponse>) {

        when {
            // Retrofit keeps body() null for a non-2xx status, so such replies reach the
            // API_ERROR_404 branch.
            response.body() != null -> {

                val categoryResponse = response.body()

                when {
                    categoryResponse?.code != null -> {
                        when (categoryResponse.code) {
                            SUCCESS -> {

                                // Stored before onSuccess so the listener can read the categories
                                // from CategoryModel.
                                CategoryModel.setServiceListUniqueI(categoryResponse.details)
                                apiListener.onSuccess()
                            }

                            else -> {

                                apiListener.onFail(categoryResponse.message)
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

    override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
        apiListener.onFail(t.localizedMessage)
        call.cancel()
    }


}
