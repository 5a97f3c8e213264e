/*
 * Runs the one-time-code screen: it shows the mobile number passed in the launching intent, counts
 * down before a resend is allowed, and submits the typed code together with the device id and
 * messaging token. Requests go out through ApiRequest, and the answers come back through the
 * listener methods this class implements. A verified code stores the session id and chains into a
 * user-details request, whose success routes on by registration state. Every callback except
 * onVerifiedOTP hides the loading dialog shown before each request, so the dialog stays up across
 * the verify-then-details chain.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.CustomEditText
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.LoginReq2
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.model.user.VerifyOTPRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.OTPListener
import com.lorlelio.servicemandu.util.VerifyOTPApiListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId

class VerifyOTPActivity : AppCompatActivity(), VerifyOTPApiListener, ApiListener, OTPListener {
    lateinit var countdown_timer: CountDownTimer
    var prefs : SharedPreferences? = null
    var START_MILLI_SECONDS = 60000L
    /**
     * Remaining countdown in milliseconds, refreshed on every tick and read by updateTextUI to
     * draw the timer text.
     */
    var time_in_milli_seconds = 0L
    var isRunning = false
    var loadingDialog : LoadingDialog = LoadingDialog(this)
    var mobileNumber : String = ""
    /**
     * Stays empty until the token listener in getFCMToken completes, so a code submitted before
     * then carries the empty value.
     */
    var FCMID : String = ""
    var DeviceID : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_otp)
        // The screen requires a "mobile" string extra; without it onCreate throws a
        // NullPointerException here.
        mobileNumber = intent.getStringExtra("mobile")!!
        findViewById<BoldFontTV>(R.id.tvOTPNumber).setText(mobileNumber)
        // Starting the timer here disables the resend button as soon as the screen opens.
        startTimer()
        findViewById<CustomButton>(R.id.btnResend).setOnClickListener {
            loadingDialog.showDialog()
            val apiRequest = ApiRequest()
            val request = LoginReq2(mobileNumber)
            apiRequest.reqSendOTP(this, request)
        }
        findViewById<CustomButton>(R.id.btnContinue).setOnClickListener {
            checkField()
        }
        DeviceID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // Firebase is initialized before getFCMToken asks it for the instance token.
        FirebaseApp.initializeApp(this);

        getFCMToken()
    }

    private fun getFCMToken() {

        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FCMTOKEN", "getInstanceId failed", task.exception)
                    // On failure only a warning is logged, and FCMID keeps whatever value it
                    // already had.
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token: String? = task.result?.token

                // A successful task with a null result or token would throw here.
                FCMID = token!!
                Log.d("FCMTOKEN", token)
            })
    }

    // Starts the two-minute resend countdown
    private fun startTimer() {
        time_in_milli_seconds = 2 * 60000L
        startTimer(time_in_milli_seconds)
    }
    /**
     * Ticks once per second: each tick stores the remaining time and redraws the label, and
     * onFinish enables resend again.
     */
    private fun startTimer(timeInMillis: Long) {
        countdown_timer = object : CountDownTimer(timeInMillis, 1000) {
            override fun onFinish() {
                findViewById<CustomButton>(R.id.btnResend).isEnabled = true
            }

            override fun onTick(millisUnfinished: Long) {
                time_in_milli_seconds = millisUnfinished
                updateTextUI()
            }
        }.start()
        isRunning = true
        // Resend stays disabled until onFinish runs, so only one resend is possible per countdown.
        findViewById<CustomButton>(R.id.btnResend).isEnabled = false
    }

    private fun updateTextUI() {
        val minute = (time_in_milli_seconds / 1000) / 60
        // For example, 90000 ms gives minute 1 and seconds 30, shown as "1:30", and 65000 ms as "1:05".
        val seconds = (time_in_milli_seconds / 1000) % 60
        findViewById<BoldFontTV>(R.id.tvTimer).setText("$minute:" + "%02d".format(seconds))
    }

    // Validation
    private fun clearField() {
        findViewById<TextInputLayout>(R.id.tilLoginOTP).error = ""
    }

    private fun checkField() {
        clearField()
        // Only the length is checked: empty input asks for the field, "12345" gets the six-digit
        // error, and "123456" or a longer "1234567" is sent.
        if (findViewById<CustomEditText>(R.id.etLoginOTP).text.toString().length == 0) {
            findViewById<TextInputLayout>(R.id.tilLoginOTP).error = "This field is required"
        } else if (findViewById<CustomEditText>(R.id.etLoginOTP).text.toString().length < 6) {
            findViewById<TextInputLayout>(R.id.tilLoginOTP).error = "OTP should be 6 digit"
        } else {
            clearField()
            loadingDialog.showDialog()
            val verifyOTPAPI = ApiRequest()
            val request = VerifyOTPRequest(mobileNumber, findViewById<CustomEditText>(R.id.etLoginOTP).text.toString(), DeviceID!!, FCMID!!)
            verifyOTPAPI.verifyOTP(this, request)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating views of a destroyed activity.
        countdown_timer.cancel()
    }

    override fun onSuccess() {
        loadingDialog.hideDialog()
        // The fully registered flag picks the next screen, and finish keeps this screen out of the
        // back stack either way.
        if (UserModel.getUserUniqueI().fullyRegistered ) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, CompleteProfileActivity::class.java))
            finish()
        }
    }
    override fun onFail(message: String) {
        loadingDialog.hideDialog()
        showErrorMessage(message)
    }
    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }
    private fun showSuccess(message: String) {
        KCustomToast.successToast(this, message)
    }

    override fun onVerifiedOTP(sessionId: String) {

        // Preference
        prefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // The session id and the valid flag are saved before the details request, so they persist
        // even if that request fails; apply writes in the background.
        val editor = prefs!!.edit()
        editor.putString(PREF_SESSION_ID, sessionId)
        editor.putBoolean(PREFS_ISVALID, true)
        editor.apply()
        val apiRequest = ApiRequest()
        val request = BasicAPIRequest(sessionId)
        // The loading dialog is not hidden here, because this request's onSuccess or onFail hides
        // it.
        apiRequest.reqUserDetail(this, request)

    }

    override fun onFailOTP(message: String) {
        loadingDialog.hideDialog()
        showErrorMessage(message)
    }

    override fun onOTPSent(message: String) {
        loadingDialog.hideDialog()
        showSuccess(message)
        // A successful resend restarts the full two-minute countdown and disables resend again.
        startTimer()
    }

    override fun onOTPFail(message: String) {
        loadingDialog.hideDialog()
        showErrorMessage(message)
    }
}
