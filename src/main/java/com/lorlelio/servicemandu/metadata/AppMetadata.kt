/*
 * Holds app-wide top-level values: preference keys, user-facing validation messages with the
 * password length bounds they describe, a success status string, server endpoints and event names.
 * Most endpoints are compile-time constants built by appending a path to API_URL_MAIN, so changing
 * that base moves all of them at once. Values declared with val or var instead of const are
 * ordinary properties. DETAIL_COLOR is a var, so any caller can change it at runtime for the whole
 * app.
 */
package com.lorlelio.servicemandu.metadata

val INR = "\u20B9"
val PREF_SESSION_ID = "SessionPref"
val PREFS_FILE_NAME = "com.ondoor.servicemandu.prefs"
val PREFS_ISVALID = "USER_ISVALID"
val PREF_SESSION_VALIDIDTY = "SessionPrefValidity"

val API_ERROR_404 = "Unexpected response from server"
val ERR_SERVER = "Error connecting to server"
const val ERR_THIS_FILED_IS_REQ = "This field is required"
const val ERR_MOBILE = "Invalid mobile number"
const val ERR_PHONE = "Invalid phone number"
const val ERR_OTP = "OTP should be 6 digit"
const val ERR_EMAIL = "Invalid email id"
const val ERR_FEEDBACK_DETAILS = "Minimum character 2"
const val ERR_PARTNER_DETAILS = "Minimum character 20"
const val ERR_FNAME = "Invalid name"
const val ERR_ADDRESS_TYPE = "Select your address type"
/**
 * The numbers in this message must match PASSWORD_MIN and PASSWORD_MAX below, 7 and 16. Changing
 * one without the other leaves the message out of step with the check.
 */
const val ERR_PASSWORD = "Password cannot be less then 7 and more than 16 in length"
const val ERR_PASSWORD_MIS_MATCH = "Password didn't match"
const val PASSWORD_MIN = 7
const val PASSWORD_MAX = 16
/**
 * Kept as text, so any check against it has to compare strings rather than numbers.
 */
const val SUCCESS = "S00"
var DETAIL_COLOR = "#212121"
val EMAIL_ID = "info@cleaning-app.example"

const val API_URL_MAIN = "https://cleaning-app.example/Api/v1/User/Android/en/"
const val API_URL_IMAGE = "https://cleaning-app.example/"

/**
 * API_URL_MAIN ends in a slash, so plain concatenation gives a well-formed path: the base followed
 * directly by Login/Process.
 */
const val API_SOCIAL_LOGIN = API_URL_MAIN + "Login/Process"
// Login, OTP and logout endpoints live outside the language-specific path
const val API_LOGIN = "https://cleaning-app.example/Api/v1/User/Android/Login"
const val API_SEND_OTP = "https://cleaning-app.example/Api/v1/User/Android/Login/SendOTP"
/**
 * This is the same string as API_LOGIN, so the two constants name one address.
 */
const val API_VERIFY_OTP = "https://cleaning-app.example/Api/v1/User/Android/Login"
const val API_USER_DETAIL = API_URL_MAIN + "GetUserDetails"
const val API_FORGOT_PASSWORD = API_URL_MAIN + "ForgotPassword"
const val API_REGISTER = API_URL_MAIN + "Register"
const val API_LOGOUT = "https://cleaning-app.example/Api/v1/User/Android/Logout"
const val API_EDIT_PROFILE = API_URL_MAIN + "EditProfile"
const val API_CHANGE_PASSWORD = API_URL_MAIN + "ChangePassword"

const val API_LIST_CATEGORY = API_URL_MAIN + "GetCategoryList"
const val API_LIST_HISTORY = API_URL_MAIN + "ListOrder"
const val API_OFFER_DETAILS = API_URL_MAIN + "GetOfferDetails"

const val API_LIST_OFFER = API_URL_MAIN + "GetOfferList"
const val API_GET_PRICE = API_URL_MAIN + "GetPriceList"
const val API_GET_NOTIFICATION = API_URL_MAIN + "GetNotificationList"
const val API_ADD_ADDRESS = API_URL_MAIN + "AddAddress"
const val API_EDIT_ADDRESS = API_URL_MAIN + "EditAddress"
const val API_LIST_ADDRESS = API_URL_MAIN + "ListAddress"
const val API_DELETE_ADDRESS = API_URL_MAIN + "DeleteAddress"
const val API_ADDRESS_REGION = API_URL_MAIN + "GetRegionList"
const val API_ADDRESS_CITY = API_URL_MAIN + "GetCityList"
const val API_ADDRESS_AREA = API_URL_MAIN + "GetAreaList"
const val API_BE_PARTNER = API_URL_MAIN + "BeOurPartner"
const val API_TERMS_CONDITION = API_URL_MAIN + "TermsConditions"
const val API_FEEDBACK = API_URL_MAIN + "FeedbackEnquiry"

const val API_LIST_SUB_CATEGORY = API_URL_MAIN + "GetServiceList"
const val API_SUB_CAT_DETAILS = API_URL_MAIN + "GetServiceDetails"
const val API_PLACE_ORDER = API_URL_MAIN + "PlaceOrder"

const val API_CANCEL_ORDER = API_URL_MAIN + "CancelOrder"

/**
 * These names are plain strings. The sender and the listener must use the same constant, because a
 * mismatch is not caught at compile time.
 */
const val BROADCAST_ADDRESS_REFRESH = "AddressRefreshed"
const val BROADCAST_OFFER_NOTIFICATION = "NotificationOffer"
const val BROADCAST_ORDER_NOTIFICATION = "NotificationOrder"
const val BROADCAST_ORDER_CANCELED = "OrderCancelled"
const val BROADCAST_ORDER_PLACED = "OrderPlaced"
