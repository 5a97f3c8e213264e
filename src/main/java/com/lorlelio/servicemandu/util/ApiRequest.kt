/*
 * Turns each backend operation into an asynchronous Retrofit call. Every method builds a service
 * proxy from ApiClient, enqueues the request and hands the outcome to the listener it was given.
 * Most methods pass a named callback class that wraps the listener. reqAddAddress, reqBePartner
 * and reqAreaList instead decode the reply inline, with the same three-way check of body, code and
 * SUCCESS. Two of these inline paths touch shared model state: a successful address add empties
 * the list held by AddressModel, and an area listing stores its result in AreaModel before
 * notifying. Methods return as soon as the call is enqueued, so results reach the caller only
 * later, through the listener.
 */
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
 * Holds no fields, so one instance can issue any number of requests. Every method asks
 * ApiClient.getClient() for a fresh ApiInterface proxy rather than keeping one.
 */
class ApiRequest {

    /**
     * Reports through a LoginListener, the same listener type reqLogin uses, rather than
     * ApiListener; SocialLoginCallback does all decoding of the reply.
     */
    fun reqSocialLogin(apiListener: LoginListener, regReq: SocialLoginRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doSocialLogin(regReq)
            .enqueue(SocialLoginCallback(apiListener))
    }

    /**
     * Sends only the basic request fields; UserDetailCallback decides what is done with the
     * returned details before the listener hears of it.
     */
    fun reqUserDetail(apiListener: ApiListener, userDetailReq: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doUserDetail(userDetailReq)
            .enqueue(UserDetailCallback(apiListener))
    }

    /**
     * Logout goes through the same enqueue pattern; nothing local is cleared here, so any session
     * cleanup rests with ReqLogoutCallback or the listener.
     */
    fun reqLogout(apiListener: ApiListener, request: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLogout(request)
            .enqueue(ReqLogoutCallback(apiListener))
    }

    /**
     * Fire-and-forget from the caller's view: the result of the forgot-password request arrives
     * only through ForgotPasswordCallback.
     */
    fun reqForgotPassword(
        apiListener: ApiListener,
        request: ForgotPasswordRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).reqForgotPassword(request)
            .enqueue(ForgotPasswordCallback(apiListener))
    }
    /**
     * Profile edits and password changes below share ApiListener, so the caller tells them apart
     * only by which method it invoked.
     */
    fun reqEditProfile(
        apiListener: ApiListener,
        request: EditProfileRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doEditProfile(request)
            .enqueue(EditProfileCallback(apiListener))
    }

    fun reqChangePassword(
        apiListener: ApiListener,
        request: ChangePasswordRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doChangePassword(request)
            .enqueue(ChangePasswordCallback(apiListener))
    }


    /**
     * Unlike most methods here, decoding is inline because a successful add must also empty the
     * cached address list in AddressModel.
     */
    fun reqAddAddress(apiListener: ApiListener, addAddressReq: AddAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doAddAddress(addAddressReq)
            .enqueue(object : Callback<BasicAPIResponse> {
                override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
                    // Retrofit leaves body() null when the HTTP status is not successful or the
                    // reply cannot be read into the body type, so any such reply is reported as
                    // API_ERROR_404 whatever its real status was.
                    if (response.body() != null) {
                        // A body whose code is null is reported as ERR_SERVER; for example, a
                        // reply parsed with code missing fails here rather than at the SUCCESS
                        // comparison.
                        if (response.body() != null && response.body()!!.code != null) {
                            val basicAPIResponse = response.body()
                            // The list is cleared before onSuccess, so a listener that reads
                            // AddressModel during the callback already sees it empty.
                            if (basicAPIResponse!!.code == SUCCESS) {
                                AddressModel.getAddressListUniqueI().clear()
                                apiListener.onSuccess()
                            } else {
                                // Every failure branch reports exactly once through onFail and
                                // then cancels the call; the server's own message is passed on
                                // unchanged.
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
                    // Reached on network errors or exceptions while building the response; a
                    // Throwable's localized message may be null and is passed as is.
                    apiListener.onFail(t.localizedMessage)
                    call.cancel()
                }
            })
    }

    /**
     * Editing and deleting an address leave AddressModel alone at this level, unlike
     * reqAddAddress; any list refresh happens in their callbacks or listeners.
     */
    fun reqEditAddress(apiListener: ApiListener, editAddressReq: EditAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doEditAddress(editAddressReq)
            .enqueue(EditAddressCallback(apiListener))
    }

    /**
     * Results arrive through AddressListListener rather than ApiListener, so the caller implements
     * a separate listener for address lists.
     */
    fun reqListAddress(apiListener: AddressListListener, request: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListAddress(request)
            .enqueue(ReqListAddressCallback(apiListener))
    }

    fun reqRegister(apiListener: ApiListener, request: RegisterRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doRegister(request)
            .enqueue(ReqRegisterCallback(apiListener))
    }

    fun reqLogin(apiListener: LoginListener, request: LoginRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLogin(request)
            .enqueue(ReqLoginCallback(apiListener))
    }

    /**
     * Sending an OTP takes a LoginReq2 body and reports through OTPListener; verifying it is a
     * separate call to verifyOTP.
     */
    fun reqSendOTP(apiListener: OTPListener, request: LoginReq2) {
        ApiClient.getClient().create(ApiInterface::class.java).sendOTP(request)
            .enqueue(ReqSendOTPCallback(apiListener))
    }

    fun verifyOTP(apiListener: VerifyOTPApiListener, request: VerifyOTPRequest) {
        // The call is created before logging, so the log line appears even though nothing has been
        // sent yet.
        val call = ApiClient.getClient().create(ApiInterface::class.java).verifyOTP(request)
        // Writes the whole request's toString() to the log at info level under the tag "Request".
        Log.i("Request", request.toString())
        call.enqueue(VerifyOtpCallback(apiListener))
    }

    fun reqDeleteAddress(apiListener: AddressDeleteListener, deleteReq: DeleteAddressRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doDeleteAddress(deleteReq)
            .enqueue(DeleteAddressCallback(apiListener))
    }

    /**
     * Category and subcategory lists both report through plain ApiListener, so their data must
     * travel through the callback classes.
     */
    fun reqServiceCategoryList(apiListener: ApiListener, request: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListServicesCategory(request)
            .enqueue(ReqServiceCategoryListCallback(apiListener))
    }

    fun reqServiceSubCategoryList(
        apiListener: ApiListener,
        request: SubCategoryRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java)
            .doListServicesSubCategory(request)
            .enqueue(ServiceSubCategoryListCallback(apiListener))
    }

    /**
     * Offers use OfferListener here and OfferDetailListener for a single offer in reqOfferDetail.
     */
    fun reqOfferList(apiListener: OfferListener, request: BasicAPIRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doListOffers(request)
            .enqueue(ReqOfferListCallback(apiListener))
    }

    /**
     * Both price lists take the same PriceRequest type but hit separate endpoints and callbacks.
     */
    fun reqLWashPriceList(apiListener: ApiListener, request: PriceRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doLWashPriceList(request)
            .enqueue(LWashPriceListCallback(apiListener))
    }

    fun reqDryCleanPriceList(apiListener: ApiListener, request: PriceRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doDCleanPriceList(request)
            .enqueue(DryCleanPriceListCallback(apiListener))
    }
    fun reqBePartner(apiListener: ApiListener, request: BePartnerRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).postBePartner(request)
            .enqueue(object : Callback<BasicAPIResponse> {
                override fun onResponse(call: Call<BasicAPIResponse>, response: Response<BasicAPIResponse>) {
                    if (response.body() != null) {
                        // Logs the Response object under the tag "UserReg", and only when a body
                        // is present.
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
    /**
     * Notifications and feedback reuse ApiListener with their own callback classes.
     */
    fun reqGetNotificationList(
        apiListener: ApiListener,
        request: BasicAPIRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java)
            .doGetNotificationList(request)
            .enqueue(NotificationListCallback(apiListener))
    }
    fun reqFeedback(apiListener: ApiListener, request: FeedbackRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).postFeedback(request)
            .enqueue(FeedbackCallback(apiListener))
    }
    fun reqOfferDetail(apiListener: OfferDetailListener, request: OfferDetailRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetOfferDetail(request)
            .enqueue(ReqOfferDetailCallback(apiListener))
    }
    /**
     * Subcategory detail has its own listener type, SubCatDetailListener.
     */
    fun reqSubCatDetail(
        apiListener: SubCatDetailListener,
        request: SubCatDetailRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetSubCatDetail(request)
            .enqueue(SubCatDetailCallback(apiListener))
    }
    /**
     * Region, city and area lists all report through AreaListListener, so one listener can follow
     * the whole region, city, area chain.
     */
    fun reqRegionList(
        apiListener: AreaListListener,
        request: BasicAPIRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetRegionList(request)
            .enqueue(ReqRegionListCallback(apiListener))
    }
    fun reqCityList(apiListener: AreaListListener, request: CityListRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetCityList(request)
            .enqueue(CityListCallback(apiListener))
    }
    fun reqAreaList(apiListener: AreaListListener, request: AreaListRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetAreaList(request)
            .enqueue(object : Callback<AreaListResponse> {
                override fun onResponse(call: Call<AreaListResponse>, response: Response<AreaListResponse>) {
                    if (response.body() != null) {
                        if (response.body() != null && response.body()!!.code != null) {
                            val areaListResponse = response.body()
                            if (areaListResponse!!.code == SUCCESS) {
                                // onAreaListed takes no arguments, so the only way the area list
                                // reaches the listener is through AreaModel; the store must come
                                // before the notification.
                                AreaModel.setAreaListUniqueI(areaListResponse.details)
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
    /**
     * Order history is requested with an OrderHRequest and reports through plain ApiListener.
     */
    fun reqOrderList(apiListener: ApiListener, request: OrderHRequest) {
        ApiClient.getClient().create(ApiInterface::class.java).doGetOrderHList(request)
            .enqueue(ReqOrderListCallback(apiListener))
    }
    fun reqPlaceOrder(
        apiListener: ApiListener,
        request: PlaceOrderRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doPlaceOrder(request)
            .enqueue(ReqPlaceOrderCallback(apiListener))
    }
    /**
     * Cancelling an order reports through OrderCancelListener, unlike placing one.
     */
    fun reqCancelOrder(
        apiListener: OrderCancelListener,
        request: CancelOrderRequest
    ) {
        ApiClient.getClient().create(ApiInterface::class.java).doCancelOrder(request)
            .enqueue(CancelOrderCallback(apiListener))
    }
    /**
     * The only request here that sends no body.
     */
    fun reqTermsAndConditions(apiListener: ApiListener) {
        ApiClient.getClient().create(ApiInterface::class.java).getTnc()
            .enqueue(TermsAndConditionsCallback(apiListener))
    }

}
