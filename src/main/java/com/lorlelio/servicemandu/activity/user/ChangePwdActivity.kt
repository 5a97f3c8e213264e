/*
 * Lets the user change their password by checking three input fields, then sending the old
 * password, the new password, its repeat and the session id from the shared UserModel instance
 * through ApiRequest. The activity passes itself as the ApiListener, so the outcome comes back
 * through onSuccess or onFail, which both hide the loading dialog shown before the request.
 * checkField marks at most one field with an error per press, and GenericTextWatcher only ever
 * clears those errors as the user types valid input.
 */
package com.lorlelio.servicemandu.activity.user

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
import com.lorlelio.servicemandu.metadata.PASSWORD_MIN
import com.lorlelio.servicemandu.model.user.ChangePasswordRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : AppCompatActivity(), ApiListener {

    var loadingDialog: LoadingDialog? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            R.drawable.ic_back
        )

        // The dialog has to exist before the button can be pressed, because checkField shows it
        // and both callbacks dereference it with !!.
        loadingDialog = LoadingDialog(this)


        // Each watcher is given its own field, so afterTextChanged can tell by view id which
        // field's rule to apply.
        etOldPwd.addTextChangedListener(GenericTextWatcher(etOldPwd))
        etNewPassword.addTextChangedListener(GenericTextWatcher(etNewPassword))
        etReNewPassword.addTextChangedListener(GenericTextWatcher(etReNewPassword))

        btnChange.setOnClickListener {
            checkField()
        }

    }

    // The when stops at its first matching branch, so fields are checked in the order old, new,
    // repeat, then match, and only one error shows. For example, a valid old password, a new
    // password shorter than PASSWORD_MIN and an empty repeat marks only the new-password field.
    private fun checkField(){
        // Errors from an earlier press are removed first, so only the field failing now stays
        // marked.
        clearField()

        when{
            etOldPwd.text.toString().isEmpty() ->{
                tilLOldPassword.error = "This field is required"

            }
            etOldPwd.text.toString().length < PASSWORD_MIN ->{
                tilLOldPassword.error = "Invalid name"
            }
            etNewPassword.text.toString().isEmpty() ->{
                tilLNewPassword.error = "This field is required"

            }
            etNewPassword.text.toString().length < PASSWORD_MIN ->{
                tilLNewPassword.error = "Invalid name"
            }
            etReNewPassword.text.toString().isEmpty() ->{
                tilReNewPassword.error = "This field is required"

            }
            etReNewPassword.text.toString().length < PASSWORD_MIN ->{
                tilReNewPassword.error = "Invalid name"
            }
            // The match is compared only after both new fields have passed their empty and length
            // checks.
            etReNewPassword.text.toString() != etNewPassword.text.toString() ->{
                tilReNewPassword.error = "Password didn't match"
            }

            else ->{
                clearField()
                loadingDialog?.showDialog()
                val apiRequest = ApiRequest()
                // The request runs only when every branch above is skipped.
                apiRequest.reqChangePassword(
                    this,
                     ChangePasswordRequest(
                        etOldPwd.text.toString(),
                        etNewPassword.text.toString(),
                        etReNewPassword.text.toString(),
                        UserModel.getUserUniqueI().sessionId
                    )
                )

            }
        }
    }

    // Setting an empty string is how every error in this class is cleared.
    private fun clearField(){
        tilLOldPassword.error = ""
        tilLNewPassword.error = ""
        tilReNewPassword.error = ""
    }


    //      to handle back button
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id is the toolbar's up arrow, which closes this screen like the back button.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // After a successful change the screen closes, and the success toast is shown from this
    // context.
    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        showSuccessMessage("Changed successfully")
        finish()
    }

    // On failure the screen stays open with the typed values, so the user can press the button
    // again.
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    private fun showSuccessMessage(message: String) {
        KCustomToast.successToast(this, message)
    }


    // The watcher never sets errors, since only checkField does.
    inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (view.id) {

                R.id.etOldPwd -> {
                    // The old-password error clears at the first character, while the other two
                    // wait for PASSWORD_MIN characters.
                    if (text.length >= 1) {
                        tilLOldPassword.error = ""
                    }
                }

                R.id.etNewPassword -> {
                    if (text.length >= PASSWORD_MIN) {
                        tilLNewPassword.error = ""
                    }
                }

                R.id.etReNewPassword -> {
                    // This runs only when the repeat field is edited, so changing the new password
                    // afterwards does not clear an error on the repeat field.
                    if (text.length >= PASSWORD_MIN && text == etNewPassword.text.toString()) {
                        tilReNewPassword.error = ""
                    }
                }
            }
        }
    }
}
