/*
 * Callbacks delivering a parsed sub-category detail or a failure message.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.model.services.SubCatDetail

interface SubCatDetailListener {
    fun onSuccess(detail: SubCatDetail)
    fun onFail(message: String)
}
