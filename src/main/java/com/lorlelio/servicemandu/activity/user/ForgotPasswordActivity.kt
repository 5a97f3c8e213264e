/*
 * Sends a password-reset request for the email the user types and confirms success with a dialog.
 * Continue runs checkField, which checks that the field is filled in and has an "@" and a "."; if
 * so, it shows the loading dialog and sends a ForgotPasswordRequest through ApiRequest, with this
 * activity as the ApiListener. The watcher clears the email error once the text looks valid again.
 * onSuccess hides the loader and opens successDialog, while onFail hides it and shows the message
 * as a toast.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.user.ForgotPasswordRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : AppCompatActivity(), ApiListener {


    var sessionPrefs: SharedPreferences? = null
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)


        loadingDialog = LoadingDialog(this)
        sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        etEmail.addTextChangedListener(GenericTextWatcher(etEmail))

        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkField()
            }

        })
    }


    private fun checkField() {
        clearField()
        if (etEmail.text.toString().length == 0) {
            tilEmail.error = "This field is required"
        } else if (!(etEmail.text.toString().contains("@") && etEmail.text.toString().contains("."))) {
            tilEmail.error = "Invalid email id"
        } else {
            clearField()
            loadingDialog?.showDialog()
            val apiRequest = ApiRequest()
            // The request holds only the typed email; no session id is read here.
            val forgotPasswordRequest = ForgotPasswordRequest(
                    etEmail.text.toString())
            apiRequest.reqForgotPassword(this, forgotPasswordRequest)
        }
    }

    inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        /**
         * Needs no length check, because text containing "@" cannot be empty; the error clears
         * only once both "@" and "." are present.
         */
        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (view.id) {
                R.id.etEmail -> if (text.contains("@") && text.contains(".")) {
                    tilEmail.error = ""
                }
            }
        }
    }

    private fun clearField() {
        tilEmail.error = ""
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.getItemId()) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this,message)
    }

    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        successDialog()
    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    // Reuses the dialog_confirm layout with its dismiss button hidden, so the confirm button is
    // the only control inside the dialog.
    private fun successDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null)
        val tvConfirm = dialogView.findViewById<View>(R.id.tvConfirm) as TextView
        val tvConfirm2 = dialogView.findViewById<View>(R.id.tvConfirm2) as TextView

        val btnConfirm = dialogView.findViewById<View>(R.id.btnConfirm) as Button
        btnConfirm.setText("Login")
        val btnCancel = dialogView.findViewById<View>(R.id.btnDismiss) as Button
        btnCancel.visibility = View.GONE
        tvConfirm.setText("Success")
        tvConfirm2.setText("Please check your email and reset password.")

        builder.setView(dialogView)
        // Replaces the "Login" text set earlier, so the button reads "Login now".
        btnConfirm.setText("Login now")
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            // Finishing the activity leaves the reset screen and returns to the previous one.
            override fun onClick(view: View) {
                finish()
            }
        })

        val alertDialog = builder.create()
        alertDialog.show()
    }
}
