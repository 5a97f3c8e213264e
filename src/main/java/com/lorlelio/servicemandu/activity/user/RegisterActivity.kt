/*
 * Collects registration details, checks them on the device and submits a RegisterRequest through
 * ApiRequest, with this activity receiving the outcome as an ApiListener. Pressing the register
 * button runs checkField, which stops at the first invalid input. A valid form shows the loading
 * dialog and sends the request, and onSuccess or onFail hides the dialog again. Success shows a
 * confirmation dialog whose only visible button leads to LoginActivity, while failure shows a
 * toast. The device id is read once in onCreate and reused in each request.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.WebViewActivity
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PASSWORD_MIN
import com.lorlelio.servicemandu.model.user.RegisterRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity(), ApiListener {

    // Null until onCreate assigns it. The callbacks use !! and so expect onCreate to have run
    // before any response arrives.
    private var loadingDialog: LoadingDialog? = null
    var DeviceID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        loadingDialog = LoadingDialog(this)

        // ANDROID_ID is read here, once the activity is created, and is sent as the device id in
        // the registration request.
        DeviceID = Settings.Secure.getString(this.contentResolver,
            Settings.Secure.ANDROID_ID);

        btnLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the registration screen from the back stack once the login screen
            // is opened.
            finish()
        }

        btnRegister.setOnClickListener {
            checkField()
        }
        btnView.setOnClickListener {
            startActivity(Intent(this, TermsAndConditionActivity::class.java))
        }

        btnPrivacyPolicy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webUrl","http://homehelp.example/privacypolicy")
            intent.putExtra("title","Privacy Policy")
            startActivity(intent)
        }
    }

    private fun clearField() {
        tilFName.error = ""
        tilEmail.error = ""
        tilLMobile.error = ""
        tilPassword.error = ""
        tilCPassword.error = ""
    }


    private fun checkField() {
        // Errors from an earlier attempt are cleared first, so only the current first failure is
        // shown.
        clearField()
        if (etFName.text.toString().isEmpty()){
            tilFName.error = "This field is required"
        }else if (etFName.text.toString().length <2){
            tilFName.error = "Invalid name"
        }else if (etEmail.text.toString().isEmpty()){
            tilEmail.error = "This field is required"
        }else if (!etEmail.text.toString().contains("@") || !etEmail.text.toString().contains(".")){
            tilEmail.error = "This field is required"
        }else if (etMobile.text.toString().isEmpty()){
            tilLMobile.error = "This field is required"
        }else if (etMobile.text.toString().length < 10){
            tilLMobile.error = "Invalid mobile number"
        } else if (etPassword.text.toString().isEmpty()){
            tilPassword.error = "This field is required"
        }else if (etPassword.text.toString().length < PASSWORD_MIN){
            tilPassword.error = "Password cannot be less then 7 and more than 16 in length"
        }else if (etPassword.text.toString() != etCPassword.text.toString()){
            tilCPassword.error = "Password didn't match"
        }
        else {
            clearField()

            // make api call
            loadingDialog?.showDialog()
            val apiRequest = ApiRequest()
            // Arguments follow RegisterRequest's positional order: name, email, mobile, password,
            // the fixed type, the device id read in onCreate and an empty gcm id.
            apiRequest.reqRegister(this, RegisterRequest(
                etFName.text.toString(),
                etEmail.text.toString(),
                etMobile.text.toString(),
                etPassword.text.toString(),
                "Normal",
                DeviceID,
                ""
            ))
        }
    }

    override fun onSuccess() {
        // Hides the loading dialog that checkField showed, then shows the confirmation.
        loadingDialog!!.hideDialog()
        //show success dialog

        successDialog()


    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    private fun successDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null)
        val tvConfirm = dialogView.findViewById<View>(R.id.tvConfirm) as TextView
        val tvConfirm2 = dialogView.findViewById<View>(R.id.tvConfirm2) as TextView
        val btnConfirm =dialogView.findViewById<View>(R.id.btnConfirm) as Button
        btnConfirm.text = "Login"
        val btnNo = dialogView.findViewById<View>(R.id.btnDismiss) as Button
        // The dismiss button is hidden, which leaves Login as the only button in the dialog.
        btnNo.visibility = View.GONE

        tvConfirm.text = "Registration done"
        tvConfirm2.text = "Please check your email and verify email to continue."
        builder.setView(dialogView)
        // Login opens LoginActivity and finishes this activity, so pressing back does not return
        // to the completed form.
        btnConfirm.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        val dialog = builder.create()
        dialog.show()
    }
}
