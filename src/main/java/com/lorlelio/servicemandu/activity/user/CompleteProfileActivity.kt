/*
 * Asks for an email and a name, checks them, and sends them with the session id as an
 * EditProfileRequest through ApiRequest. The activity itself receives the result as ApiListener.
 * On success the values are written into the shared UserModel instance and MainActivity is opened.
 * On failure the server message is shown in a toast. The welcome header and the session id are
 * both read from UserModel, so it must already hold a signed-in user when this screen opens.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.user.EditProfileRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.activity_complete_profile.*

class CompleteProfileActivity : AppCompatActivity(), ApiListener {

    var loadingDialog: LoadingDialog? = null
    var sessionPrefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_profile)

        // The mobile number is read once here, when the screen is created.
        tvName.text = "Welcome! ${UserModel.getUserUniqueI().mobileNo}"

        loadingDialog = LoadingDialog(this)
        sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE)

        etRegsiterEmail.addTextChangedListener(GenericTextWatcher(etRegsiterEmail))
        etRegsiterName.addTextChangedListener(GenericTextWatcher(etRegsiterName))

        btnContinue.setOnClickListener {
            checkField()
        }
    }

    // Email is checked before name and the first failing rule wins. For example, "abc" with an
    // empty name shows only "Invalid email id".
    private fun checkField() {
        clearField()

        when {

            etRegsiterEmail.text.toString().isEmpty() -> {
                tilLEmail.error = "This field is required"

            }
            // Here an email only needs an "@", so "a@b" is accepted.
            !etRegsiterEmail.text!!.contains("@") -> {
                tilLEmail.error = "Invalid email id"
            }

            etRegsiterName.text.toString().isEmpty() -> {
                tilLName.error = "This field is required"

            }

            else -> {
                clearField()
                loadingDialog?.showDialog()
                val apiRequest = ApiRequest()
                // The request runs only after both fields have passed the rules above.
                apiRequest.reqEditProfile(
                    this,
                    EditProfileRequest(
                        etRegsiterName.text.toString(),
                        etRegsiterEmail.text.toString(),
                        UserModel.getUserUniqueI().sessionId
                    )
                )

            }
        }
    }

    private fun clearField() {
        tilLEmail.error = ""
        tilLName.error = ""
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        // The values are copied from the fields when the callback runs, and only after the server
        // reports success, so a failed request leaves UserModel unchanged.
        UserModel.getUserUniqueI().email = etRegsiterEmail.text.toString()
        UserModel.getUserUniqueI().name = etRegsiterName.text.toString()
        // Finishing after starting MainActivity means back does not return to this screen.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // The screen stays open with the typed values, so the user can press Continue again.
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Like checkField, this watcher only clears errors and never sets them.
         */
        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (view.id) {

                R.id.etRegsiterName -> {
                    if (text.length >= 1) {
                        tilLName.error = ""
                    }
                }

                R.id.etRegsiterEmail -> {
                    // Clearing needs both an "@" and a ".". So after an error, typing "a@b" keeps
                    // the field marked until a dot is added, even though pressing Continue would
                    // accept it.
                    if (text.isNotEmpty() && text.contains("@") && text.contains(".")) {
                        tilLEmail.error = ""
                    }
                }
            }
        }
    }
}
