/*
 * Takes a mobile number, checks it on the device, asks ApiRequest to send an OTP, and moves on to
 * VerifyOTPActivity when the request reports back through the OTPListener callbacks. The loading
 * dialog is shown before the request and hidden in whichever callback fires. The number is read
 * from the input again when it is passed on.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.model.user.LoginReq2
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.OTPListener
import kotlinx.android.synthetic.main.activity_login2.*

class LoginActivity2 : AppCompatActivity(), OTPListener {

    var loadingDialog = LoadingDialog(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)

        btnContinue.setOnClickListener {
            checkField()
        }

    }

    private fun clearField(){
        tilLoginMobile.error = ""
    }

    private fun checkField() {
        clearField()
        // Checks run in order and stop at the first failure. Length counts characters only, so
        // "98765" (5 characters) is marked invalid while any 10 characters pass.
        if (etLoginMobile.text.toString().isEmpty()){
            tilLoginMobile.error = "This field is required"
        }else if (etLoginMobile.text.toString().length < 10){
            tilLoginMobile.error = "Invalid mobile number"
        } else {
            clearField()
            // make api call
            loadingDialog.showDialog()
            val apiRequest = ApiRequest()
            apiRequest.reqSendOTP(this, LoginReq2(etLoginMobile.text.toString()))
        }
    }

    override fun onOTPSent(message: String) {
        loadingDialog.hideDialog()
        //moveNextScreen
        val intent = Intent(this, VerifyOTPActivity::class.java)
        // The number is read from the field again at callback time, so it is whatever the field
        // holds at that moment.
        intent.putExtra("mobile", etLoginMobile.text.toString())
        startActivity(intent)
    }

    override fun onOTPFail(message: String) {
        loadingDialog.hideDialog()
        //show error
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }
}
