/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, to be created from the
 * ApiClient Retrofit instance. Every method carries a full absolute URL, so Retrofit ignores the
 * base URL for these calls. The ApiClient interceptors still add basic auth and may switch scheme,
 * host and port. Each method returns an unexecuted Call whose body and reply go through
 * ApiClient's Gson converter. Nothing is sent until the caller runs execute or enqueue on that
 * Call.
 */
package com.lorlelio.servicemandu.util

import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.BasicAPIResponse
import com.lorlelio.servicemandu.model.TermsAndConditionsResponse
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressListResponse
import com.lorlelio.servicemandu.model.address.AreaListRequest
import com.lorlelio.servicemandu.model.address.AreaListResponse
import com.lorlelio.servicemandu.model.address.CityListRequest
import com.lorlelio.servicemandu.model.address.DeleteAddressRequest
import com.lorlelio.servicemandu.model.address.EditAddressRequest
import com.lorlelio.servicemandu.model.more.BePartnerRequest
import com.lorlelio.servicemandu.model.more.FeedbackRequest
import com.lorlelio.servicemandu.model.notification.NotificationResponse
import com.lorlelio.servicemandu.model.order.CancelOrderRequest
import com.lorlelio.servicemandu.model.order.OrderHRequest
import com.lorlelio.servicemandu.model.order.OrderHResponse
import com.lorlelio.servicemandu.model.order.PlaceOrderRequest
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceResponse
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceResponse
import com.lorlelio.servicemandu.model.services.CategoryResponse
import com.lorlelio.servicemandu.model.services.OfferDetailRequest
import com.lorlelio.servicemandu.model.services.OfferDetailResponse
import com.lorlelio.servicemandu.model.services.OfferResponse
import com.lorlelio.servicemandu.model.services.SubCatDetailRequest
import com.lorlelio.servicemandu.model.services.SubCatDetailResponse
import com.lorlelio.servicemandu.model.services.SubCatResponse
import com.lorlelio.servicemandu.model.services.SubCategoryRequest
import com.lorlelio.servicemandu.model.user.ChangePasswordRequest
import com.lorlelio.servicemandu.model.user.EditProfileRequest
import com.lorlelio.servicemandu.model.user.ForgotPasswordRequest
import com.lorlelio.servicemandu.model.user.LoginReq2
import com.lorlelio.servicemandu.model.user.LoginRequest
import com.lorlelio.servicemandu.model.user.LoginResponse
import com.lorlelio.servicemandu.model.user.RegisterRequest
import com.lorlelio.servicemandu.model.user.SocialLoginRequest
import com.lorlelio.servicemandu.model.user.UserDetailResponse
import com.lorlelio.servicemandu.model.user.VerifyOTPRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiInterface {

    /**
     * Login, Logout and SendOTP sit directly under the Android path segment, without the en
     * segment that every other path here includes.
     */
    @POST("https://api.example/Api/v1/User/Android/Login")
    fun doLogin(@Body request: LoginRequest): Call<LoginResponse>

    @POST("https://api.example/Api/v1/User/Android/Logout")
    fun doLogout(@Body request: BasicAPIRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/Login/SendOTP")
    fun sendOTP(@Body request: LoginReq2): Call<LoginResponse>

    /**
     * This posts to the same Login URL as doLogin, and only the body type differs, so the two
     * calls are told apart only by the fields in the request body.
     */
    @POST("https://api.example/Api/v1/User/Android/Login")
    fun verifyOTP(@Body request: VerifyOTPRequest): Call<LoginResponse>

    @POST("https://api.example/Api/v1/User/Android/en/Login/Process")
    fun doSocialLogin(@Body request: SocialLoginRequest): Call<LoginResponse>

    @POST("https://api.example/Api/v1/User/Android/en/Register")
    fun doRegister(@Body request: RegisterRequest): Call<BasicAPIResponse>

    /**
     * City, region and area lists all parse into AreaListResponse, so one response type serves
     * three different lookups.
     */
    @POST("https://api.example/Api/v1/User/Android/en/GetCityList")
    fun doGetCityList(@Body request: CityListRequest): Call<AreaListResponse>

    /**
     * The region list takes the shared BasicAPIRequest, whereas the city and area lists each take
     * their own request type.
     */
    @POST("https://api.example/Api/v1/User/Android/en/GetRegionList")
    fun doGetRegionList(@Body request: BasicAPIRequest): Call<AreaListResponse>

    @POST("https://api.example/Api/v1/User/Android/en/ForgotPassword")
    fun reqForgotPassword(@Body request: ForgotPasswordRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/ChangePassword")
    fun doChangePassword(@Body request: ChangePasswordRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetUserDetails")
    fun doUserDetail(@Body request: BasicAPIRequest): Call<UserDetailResponse>

    @POST("https://api.example/Api/v1/User/Android/en/EditProfile")
    fun doEditProfile(@Body request: EditProfileRequest): Call<BasicAPIResponse>

    /**
     * Listing has its own response type, but adding, deleting and editing an address all return
     * the generic BasicAPIResponse.
     */
    @POST("https://api.example/Api/v1/User/Android/en/ListAddress")
    fun doListAddress(@Body request: BasicAPIRequest): Call<AddressListResponse>

    @POST("https://api.example/Api/v1/User/Android/en/AddAddress")
    fun doAddAddress(@Body request: AddAddressRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/DeleteAddress")
    fun doDeleteAddress(@Body request: DeleteAddressRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/EditAddress")
    fun doEditAddress(@Body request: EditAddressRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetAreaList")
    fun doGetAreaList(@Body request: AreaListRequest): Call<AreaListResponse>

    @POST("https://api.example/Api/v1/User/Android/en/FeedbackEnquiry")
    fun postFeedback(@Body request: FeedbackRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/BeOurPartner")
    fun postBePartner(@Body request: BePartnerRequest): Call<BasicAPIResponse>

    /**
     * This uses the same GetPriceList URL and PriceRequest type as doDCleanPriceList. Gson parses
     * the reply into a different class for each, so the caller picks the expected shape by which
     * method it calls.
     */
    @POST("https://api.example/Api/v1/User/Android/en/GetPriceList")
    fun doLWashPriceList(@Body request: PriceRequest): Call<LWashPriceResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetPriceList")
    fun doDCleanPriceList(@Body request: PriceRequest): Call<DryCleanPriceResponse>

    /**
     * This is the only GET here, and it sends no body and takes no arguments.
     */
    @GET("https://api.example/Api/v1/User/Android/en/TermsConditions")
    fun getTnc(): Call<TermsAndConditionsResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetServiceDetails")
    fun doGetSubCatDetail(@Body request: SubCatDetailRequest): Call<SubCatDetailResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetOfferDetails")
    fun doGetOfferDetail(@Body request: OfferDetailRequest): Call<OfferDetailResponse>

    /**
     * Category and offer lists need only the shared BasicAPIRequest, whereas the service list
     * below needs a SubCategoryRequest.
     */
    @POST("https://api.example/Api/v1/User/Android/en/GetCategoryList")
    fun doListServicesCategory(@Body request: BasicAPIRequest): Call<CategoryResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetOfferList")
    fun doListOffers(@Body request: BasicAPIRequest): Call<OfferResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetServiceList")
    fun doListServicesSubCategory(@Body request: SubCategoryRequest): Call<SubCatResponse>

    /**
     * Order history has its own request and response types, while placing and cancelling an order
     * return only BasicAPIResponse.
     */
    @POST("https://api.example/Api/v1/User/Android/en/ListOrder")
    fun doGetOrderHList(@Body request: OrderHRequest): Call<OrderHResponse>

    @POST("https://api.example/Api/v1/User/Android/en/PlaceOrder")
    fun doPlaceOrder(@Body request: PlaceOrderRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/CancelOrder")
    fun doCancelOrder(@Body request: CancelOrderRequest): Call<BasicAPIResponse>

    @POST("https://api.example/Api/v1/User/Android/en/GetNotificationList")
    fun doGetNotificationList(@Body request: BasicAPIRequest): Call<NotificationResponse>

}
