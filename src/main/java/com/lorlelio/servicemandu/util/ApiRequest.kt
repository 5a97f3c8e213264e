package com.lorlelio.servicemandu.util

import android.util.Log

import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.SUCCESS
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.BasicAPIResponse
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.address.AreaListRequest
import com.lorlelio.servicemandu.model.address.AreaListResponse
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.model.address.CityListRequest
import com.lorlelio.servicemandu.model.address.DeleteAddressRequest
import com.lorlelio.servicemandu.model.address.EditAddressRequest
import com.lorlelio.servicemandu.model.more.BePartnerRequest
import com.lorlelio.servicemandu.model.more.FeedbackRequest
import com.lorlelio.servicemandu.model.order.CancelOrderRequest
import com.lorlelio.servicemandu.model.order.OrderHRequest
import com.lorlelio.servicemandu.model.order.PlaceOrderRequest
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.model.services.OfferDetailRequest
import com.lorlelio.servicemandu.model.services.SubCatDetailRequest
import com.lorlelio.servicemandu.model.services.SubCategoryRequest
import com.lorlelio.servicemandu.model.user.ChangePasswordRequest
import com.lorlelio.servicemandu.model.user.EditProfileRequest
import com.lorlelio.servicemandu.model.user.ForgotPasswordRequest
import com.lorlelio.servicemandu.model.user.LoginReq2
import com.lorlelio.servicemandu.model.user.LoginRequest
import com.lorlelio.servicemandu.model.user.RegisterRequest
import com.lorlelio.servicemandu.model.user.SocialLoginRequest
import com.lorlelio.servicemandu.model.user.VerifyOTPRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Thin wrapper over the Retrofit ApiInterface. Each method builds a service from
 * ApiClient.getClient() and enqueues the call, so it returns at once. The outcome reaches the
 * caller only through the listener passed in. No method hands back the Call, so a caller cannot
 * cancel a request while it is in flight.
 */
class ApiRequest {

    fun reqSocialLogin(apiListener: LoginListener, regReq: SocialLoginRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doSocialLogin(regReq)
            .enqueue(SocialLoginCallback(apiListener))
    }

    fun reqUserDetail(apiListener: ApiListener, userDetailReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doUserDetail(userDetailReq)
            .enqueue(UserDetailCallback(apiListener))
    }

    fun reqLogout(apiListener: ApiListener, userDetailReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLogout(userDetailReq)
            .enqueue(ReqLogoutCallback(apiListener))
    }

    fun reqForgotPassword(
        apiListener: ApiListener,
        userDetailReq: ForgotPasswordRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).reqForgotPassword(userDetailReq)
            .enqueue(ForgotPasswordCallback(apiListener))
    }
    fun reqEditProfile(
        apiListener: ApiListener,
        userDetailReq: EditProfileRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doEditProfile(userDetailReq)
            .enqueue(EditProfileCallback(apiListener))
    }

    fun reqChangePassword(
        apiListener: ApiListener,
        userDetailReq: ChangePasswordRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doChangePassword(userDetailReq)
            .enqueue(ChangePasswordCallback(apiListener))
    }


    /**
     * Unlike most requests here, the reply is handled inline, since success also has to drop the
     * cached address list.
     */
    fun reqAddAddress(apiListener: ApiListener, addAddressReq: AddAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doAddAddress(addAddressReq)
            .enqueue(object : Callback<BasicAPIResponse> {
                // Outcomes map as follows. A null body reports API_ERROR_404; Retrofit gives no
                // body for a non-2xx reply. A body without a code reports ERR_SERVER. Any code
                // other than "S00" reports the server's own message, and only "S00" counts as
                // success.
                override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
                    if (response.body() != null) {
                        // Reached only when a body is present, so this branch turns on whether
                        // code is set.
                        if (response.body() != null && response.body()!!.code != null) {
                            val basicAPIResponse = response.body()
                            if (basicAPIResponse!!.code == SUCCESS) {
                                // Cleared before onSuccess, so a listener that reads
                                // AddressModel.addressListUniqueI at that point sees an empty
                                // list. It has to fetch the list again, for example through
                                // reqListAddress, before the new address appears.
                                AddressModel.getAddressListUniqueI().clear()
                                apiListener.onSuccess()
                            } else {
                                apiListener.onFail(response.body()!!.message)
                                call.cancel()
                            }
                        } else {
                            apiListener.onFail(ERR_SERVER)
                            call.cancel()
                        }
                    } else {
                        apiListener.onFail(API_ERROR_404)
                        call.cancel()
                    }
                }

                // Reached for transport errors and for replies that cannot be converted, never for
                // an HTTP error status; those arrive in onResponse with a null body.
                override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
                    apiListener.onFail(t.localizedMessage)
                    call.cancel()
                }
            })
    }

    fun reqEditAddress(apiListener: ApiListener, editAddressReq: EditAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doEditAddress(editAddressReq)
            .enqueue(EditAddressCallback(apiListener))
    }

    fun reqListAddress(apiListener: AddressListListener, addAddressReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListAddress(addAddressReq)
            .enqueue(ReqListAddressCallback(apiListener))
    }

    fun reqRegister(apiListener: ApiListener, addAddressReq: RegisterRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doRegister(addAddressReq)
            .enqueue(ReqRegisterCallback(apiListener))
    }

    fun reqLogin(apiListener: LoginListener, addAddressReq: LoginRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLogin(addAddressReq)
            .enqueue(ReqLoginCallback(apiListener))
    }

    fun reqSendOTP(apiListener: OTPListener, addAddressReq: LoginReq2) {
        ApiClient.getClient().create(ApiInterface::class.java).sendOTP(addAddressReq)
            .enqueue(ReqSendOTPCallback(apiListener))
    }

    fun verifyOTP(apiListener: VerifyOTPApiListener, addAddressReq: VerifyOTPRequest) {
        val call = ApiClient.getClient().create(ApiInterface::class.java).verifyOTP(addAddressReq)
        Log.i("Request", addAddressReq.toString())
        call.enqueue(VerifyOtpCallback(apiListener))
    }

    fun reqDeleteAddress(apiListener: AddressDeleteListener, deleteReq: DeleteAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doDeleteAddress(deleteReq)
            .enqueue(DeleteAddressCallback(apiListener))
    }

    fun reqServiceCategoryList(apiListener: ApiListener, addAddressReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListServicesCategory(addAddressReq)
            .enqueue(ReqServiceCategoryListCallback(apiListener))
    }

    fun reqServiceSubCategoryList(
        apiListener: ApiListener,
        addAddressReq: SubCategoryRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java)
            .doListServicesSubCategory(addAddressReq)
            .enqueue(ServiceSubCategoryListCallback(apiListener))
    }

    fun reqOfferList(apiListener: OfferListener, addAddressReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListOffers(addAddressReq)
            .enqueue(ReqOfferListCallback(apiListener))
    }

    fun reqLWashPriceList(apiListener: ApiListener, addAddressReq: PriceRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLWashPriceList(addAddressReq)
            .enqueue(LWashPriceListCallback(apiListener))
    }

    fun reqDryCleanPriceList(apiListener: ApiListener, addAddressReq: PriceRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doDCleanPriceList(addAddressReq)
            .enqueue(DryCleanPriceListCallback(apiListener))
    }
    /**
     * Same status mapping as reqAddAddress, but success changes no cached data and the listener
     * gets no payload.
     */
    fun reqBePartner(apiListener: ApiListener, regReq: BePartnerRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).postBePartner(regReq)
            .enqueue(object : Callback<BasicAPIResponse> {
                override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
                    if (response.body() != null) {
                        Log.i("UserReg", response.toString())
                        if (response.body() != null && response.body()!!.code != null) {
                            val basicAPIResponse = response.body()
                            if (basicAPIResponse!!.code == SUCCESS) {
                                apiListener.onSuccess()
                            } else {
                                apiListener.onFail(response.body()!!.message)
                                call.cancel()
                            }
                        } else {
                            apiListener.onFail(ERR_SERVER)
                            call.cancel()
                        }
                    } else {
                        apiListener.onFail(API_ERROR_404)
                        call.cancel()
                    }
                }

                override fun onFailure(call: Call<BasicAPIResponse>, t: Throwable) {
                    apiListener.onFail(t.localizedMessage)
                    call.cancel()
                }
            })
    }
    fun reqGetNotificationList(
        apiListener: ApiListener,
        addAddressReq: BasicAPIRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java)
            .doGetNotificationList(addAddressReq)
            .enqueue(NotificationListCallback(apiListener))
    }
    fun reqFeedback(apiListener: ApiListener, regReq: FeedbackRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).postFeedback(regReq)
            .enqueue(FeedbackCallback(apiListener))
    }
    fun reqOfferDetail(apiListener: OfferDetailListener, regReq: OfferDetailRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetOfferDetail(regReq)
            .enqueue(ReqOfferDetailCallback(apiListener))
    }
    fun reqSubCatDetail(
        apiListener: SubCatDetailListener,
        regReq: SubCatDetailRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetSubCatDetail(regReq)
            .enqueue(SubCatDetailCallback(apiListener))
    }
    /**
     * Region, city and area lists all report through AreaListListener, so one listener may receive
     * results from any of the three requests.
     */
    fun reqRegionList(
        apiListener: AreaListListener,
        regReq: BasicAPIRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetRegionList(regReq)
            .enqueue(ReqRegionListCallback(apiListener))
    }
    fun reqCityList(apiListener: AreaListListener, regReq: CityListRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetCityList(regReq)
            .enqueue(CityListCallback(apiListener))
    }
    /**
     * Handled inline because the fetched list is stored in AreaModel rather than passed to the
     * listener; onAreaListed carries no data.
     */
    fun reqAreaList(apiListener: AreaListListener, regReq: AreaListRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetAreaList(regReq)
            .enqueue(object : Callback<AreaListResponse> {
                override fun onResponse(call: Call<AreaListResponse>, response: Response<AreaListResponse>) {
                    if (response.body() != null) {
                        if (response.body() != null && response.body()!!.code != null) {
                            val basicAPIResponse = response.body()
                            // Only "S00" replaces the stored areas. Any failure leaves the
                            // previous AreaModel.areaListUniqueI untouched, so a listener reacting
                            // to onFail may still read areas from an earlier request.
                            if (basicAPIResponse!!.code == SUCCESS) {
                                // Replaces the whole list with this reply's details before
                                // onAreaListed fires, so the listener reads the new areas from
                                // AreaModel. A later area request overwrites them, and when two
                                // requests overlap, the one that answers last wins.
                                AreaModel.setAreaListUniqueI(basicAPIResponse.details)
                                apiListener.onAreaListed()
                            } else {
                                apiListener.onFail(response.body()!!.message)
                                call.cancel()
                            }
                        } else {
                            apiListener.onFail(ERR_SERVER)
                            call.cancel()
                        }
                    } else {
                        apiListener.onFail(API_ERROR_404)
                        call.cancel()
                    }
                }

                override fun onFailure(call: Call<AreaListResponse>, t: Throwable) {
                    apiListener.onFail(t.localizedMessage)
                    call.cancel()
                }
            })
    }
    fun reqOrderList(apiListener: ApiListener, regReq: OrderHRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetOrderHList(regReq)
            .enqueue(ReqOrderListCallback(apiListener))
    }
    fun reqPlaceOrder(
        apiListener: ApiListener,
        userDetailReq: PlaceOrderRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doPlaceOrder(userDetailReq)
            .enqueue(ReqPlaceOrderCallback(apiListener))
    }
    fun reqCancelOrder(
        apiListener: OrderCancelListener,
        userDetailReq: CancelOrderRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doCancelOrder(userDetailReq)
            .enqueue(CancelOrderCallback(apiListener))
    }
    /**
     * The only request here that sends no body, since getTnc takes no argument.
     */
    fun reqTermsAndConditions(apiListener: ApiListener) {
        ApiClient.getClient().create(ApiInterface::class.java).getTnc()
            .enqueue(TermsAndConditionsCallback(apiListener))
    }

}
