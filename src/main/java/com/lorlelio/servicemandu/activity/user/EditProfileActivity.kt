/*
 * Lets the signed-in user edit their name and email, starting from the values held in the
 * UserModel.getUserUniqueI() object. onCreate fills the form, attaches the error-clearing watchers
 * and wires the Continue button to checkField. checkField shows an error for the first check that
 * fails; if every check passes, it shows the loading dialog and sends an EditProfileRequest
 * through ApiRequest, with this activity as the ApiListener. onSuccess copies the field text back
 * into the user model and closes the screen, while onFail hides the dialog and shows the server
 * message as a toast.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.user.EditProfileRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_edit_profile.*

class EditProfileActivity : AppCompatActivity(), ApiListener {


    // Assigned in onCreate before the Continue listener exists, so checkField's !! read of
    // PREF_SESSION_ID finds it set; a missing session id is sent as "".
    var sessionPrefs: SharedPreferences? = null
    // Shown in checkField and hidden with !! in onSuccess and onFail, so it must be created before
    // any request can start.
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)

        // Fills the fields before the watchers are attached on the next lines, so this setText
        // prefill does not run afterTextChanged.
        fillData()
        loadingDialog = LoadingDialog(this)
        sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        etRegsiterFName.addTextChangedListener(GenericTextWatcher(etRegsiterFName))
        etRegsiterEmail.addTextChangedListener(GenericTextWatcher(etRegsiterEmail))

        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                checkField()

            }

        })
        // The change-password button, view4 and textView5 appear only when loginType equals
        // "Normal" exactly; any other value, including null, hides all three.
        if (UserModel.getUserUniqueI().loginType == "Normal"){
            btnChangePwd.visibility = View.VISIBLE
            view4.visibility = View.VISIBLE
            textView5.visibility = View.VISIBLE
            btnChangePwd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@EditProfileActivity.startActivity(Intent(this@EditProfileActivity, ChangePwdActivity::class.java))

                }

            })
        }else{
            btnChangePwd.visibility = View.GONE
            view4.visibility = View.GONE
            textView5.visibility = View.GONE
        }
    }


    // Checks run name first, then email, and stop at the first failure, so at most one error shows
    // per tap; for example, name "A" gives "Invalid name" and email "ab.c" (no "@") gives "Invalid
    // email id".
    private fun checkField() {
        clearField()
        if (etRegsiterFName.text.toString().length == 0) {
            tilFName.error = "This field is required"
        }
        else if (etRegsiterFName.text.toString().length < 2) {
            tilFName.error = "Invalid name"
        }
        else if (etRegsiterEmail.text.toString().length == 0) {
            tilRegsiterEmail.error = "This field is required"
        }
        else if (!(etRegsiterEmail.text.toString().contains("@") && etRegsiterEmail.text.toString().contains("."))) {
            tilRegsiterEmail.error = "Invalid email id"
        }
        else {
            clearField()
            loadingDialog?.showDialog()
            val apiRequest = ApiRequest()
            // The request carries the name, the email and the stored session id; the mobile field
            // is not sent.
            val editProfileRequest = EditProfileRequest(
                    etRegsiterFName.text.toString(),
                    etRegsiterEmail.text.toString(),
                    sessionPrefs!!.getString(PREF_SESSION_ID,""))
            apiRequest.reqEditProfile(this, editProfileRequest)
        }
    }

    // Clears a field's error once its input looks valid.
    inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            // Branches on the id of the view the watcher was built with, so one class can serve
            // several fields.
            when (view.id) {
                R.id.etRegsiterFName -> if (text.length >= 1) {
                    tilFName.error = ""
                }
                R.id.etRegsiterEmail -> if (text.length > 0 && text.contains("@") && text.contains(".")) {
                    tilRegsiterEmail.error = ""
                }
                // Clears the mobile error only when the text is exactly 10 characters long.
                R.id.etRegsiterMobile -> if (text.length == 10) {
                    tilLMobile.error = ""
                }
            }
        }
    }

    private fun clearField() {
        tilFName.error = ""
        tilRegsiterEmail.error = ""
    }

    private fun fillData() {
        etRegsiterFName.setText(UserModel.getUserUniqueI().name.toString())
        etRegsiterEmail.setText(UserModel.getUserUniqueI().email.toString())
        etRegsiterMobile.setText(UserModel.getUserUniqueI().mobileNo)

        // An empty image string skips Picasso and hides the spinner at once; otherwise the ic_user
        // placeholder shows until the load ends.
        if (UserModel.getUserUniqueI().image != "") {
            Picasso.with(this).load(UserModel.getUserUniqueI().image)
                    .placeholder(R.drawable.ic_user)
                    .into(ivProfile, object : Callback {
                        override fun onSuccess() {
                            if (pbLoad != null) {
                                pbLoad?.setVisibility(View.GONE)
                            }
                        }

                        // A failed load leaves pbLoad as it is.
                        override fun onError() {

                        }
                    })
        } else {
            pbLoad!!.visibility = View.GONE
        }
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

    // Writes the edited values into the shared user model so later screens see them; mobileNo is
    // copied back from its field unchanged.
    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        UserModel.getUserUniqueI().email = etRegsiterEmail.text.toString()
        UserModel.getUserUniqueI().name = etRegsiterFName.text.toString()
        UserModel.getUserUniqueI().mobileNo = etRegsiterMobile.text.toString()
        finish()
    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }
}
