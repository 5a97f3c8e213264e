/*
 * Shows a partner application form prefilled from the current user, checks the fields one at a
 * time in a fixed order, and sends the values as a BePartnerRequest through ApiRequest. The
 * fragment is its own ApiListener, so the outcome comes back through onSuccess or onFail, and
 * those callbacks hide the loading dialog that was shown just before the request. The expertise
 * value comes from a ProfessionListDFragment opened with this fragment as its target, and its
 * choice returns through onActivityResult. onCreate must run before any submit because it creates
 * the loading dialog, and onCreateView sets rootView before the click handlers can use it.
 */
package com.lorlelio.servicemandu.fragment.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.CustomEditText
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.model.more.BePartnerRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.google.android.material.textfield.TextInputLayout

class BePartnerFragment : Fragment(), ApiListener {

    var rootView: View? = null
    /**
     * Created in onCreate, shown only when every field passes, and hidden in whichever callback
     * ends the request.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Request code handed to the picker through setTargetFragment and matched again in
     * onActivityResult.
     */
    val DIALOG_FRAGMENT: Int = 1

    companion object {
        fun newInstance(): BePartnerFragment {
            return BePartnerFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the host activity, which is available because onCreate runs after the fragment is
        // attached.
        loadingDialog = LoadingDialog(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_be_partner, container, false)

        rootView!!.findViewById<BoldFontTV>(R.id.tvName).text =
            "Hi! ${UserModel.getUserUniqueI().name}"

        rootView!!.findViewById<BoldFontTV>(R.id.tvWhyPartner).text =
            "• Are you a skilled person?\n" +
                    "• Have at least 1 year of experience?\n" +
                    "• Or have a service providing company/shop?\n" +
                    "• Want a flexible, work from home job?\n" +
                    "• Submit this form or email us your professional details at\n" +
                    "    partners@mail.example"

        // Prefilling from the shared user model means the user usually only has to add the
        // expertise and details.
        rootView!!.findViewById<CustomEditText>(R.id.etName)
            .setText(UserModel.getUserUniqueI().name)
        rootView!!.findViewById<CustomEditText>(R.id.etEmail)
            .setText(UserModel.getUserUniqueI().email)
        rootView!!.findViewById<CustomEditText>(R.id.etMobile)
            .setText(UserModel.getUserUniqueI().mobileNo)

        rootView!!.findViewById<CustomButton>(R.id.btnContinue).setOnClickListener {
            checkField()
        }
        // Tapping the expertise field opens the picker instead of relying on typed text.
        rootView!!.findViewById<CustomEditText>(R.id.etExperties).setOnClickListener {
            showProDialog()
        }
        return rootView
    }

    private fun showProDialog() {
        val dialogFragment = ProfessionListDFragment()
        // With this fragment as target, the dialog's result arrives in this fragment's
        // onActivityResult under code 1.
        dialogFragment.setTargetFragment(this, DIALOG_FRAGMENT)
        dialogFragment.show(activity!!.supportFragmentManager, "Pro")
    }

    override fun onResume() {
        super.onResume()
    }

    private fun checkField() {
        // Clears old errors first, so only the field that fails this time shows a message.
        clearField()
        val name = rootView!!.findViewById<CustomEditText>(R.id.etName).text.toString()
        val mobile = rootView!!.findViewById<CustomEditText>(R.id.etMobile).text.toString()
        val email = rootView!!.findViewById<CustomEditText>(R.id.etEmail).text.toString()
        val experties = rootView!!.findViewById<CustomEditText>(R.id.etExperties).text.toString()
        val details = rootView!!.findViewById<CustomEditText>(R.id.etDetail).text.toString()

        // The checks run in order and stop at the first failure; for example, mobile "98765" has
        // length 5, which is below 10, so tilMobile gets the error and the email is never checked.
        if (name.isEmpty()) {
            rootView!!.findViewById<TextInputLayout>(R.id.tilName).error = "This field is required"
            return
        } else if (mobile.length < 10) {
            rootView!!.findViewById<TextInputLayout>(R.id.tilMobile).error =
                "Invalid mobile number"
            return
        } else if (email.isEmpty()) {
            rootView!!.findViewById<TextInputLayout>(R.id.tilEmail).error =
                "This field is required"
            return
        } else if (!email.contains("@") || !email.contains("."))
            rootView!!.findViewById<TextInputLayout>(R.id.tilEmail).error =
                "Invalid email id"
        else if (experties.isEmpty()) {
            rootView!!.findViewById<TextInputLayout>(R.id.tilExperties).error =
                "This field is required"
        } else if (details.isEmpty()) {
            // The details field has no TextInputLayout, so its error uses a separate text view
            // plus an error background.
            rootView!!.findViewById<RegularFontTV>(R.id.tvErrDetail).text = "This field is required"
            rootView!!.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility = View.VISIBLE
            view!!.findViewById<CustomEditText>(R.id.etDetail).background =
                ContextCompat.getDrawable(activity!!, R.drawable.bg_et_error)
        } else if (details.length < 20) {
            rootView!!.findViewById<RegularFontTV>(R.id.tvErrDetail).text = "Minimum character 20"
            rootView!!.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility = View.VISIBLE
            view!!.findViewById<CustomEditText>(R.id.etDetail).background =
                ContextCompat.getDrawable(activity!!, R.drawable.bg_et_error)
        } else {
            // Puts the details background back to normal before the request is sent.
            clearField()
            loadingDialog?.showDialog()
            val apiReq = ApiRequest()
            // Reads the fields again and passes them as name, email, mobile, expertise, details,
            // which is not the order they were read for validation.
            val req = BePartnerRequest(
                view!!.findViewById<CustomEditText>(R.id.etName).text.toString(),
                view!!.findViewById<CustomEditText>(R.id.etEmail).text.toString(),
                view!!.findViewById<CustomEditText>(R.id.etMobile).text.toString(),
                view!!.findViewById<CustomEditText>(R.id.etExperties).text.toString(),
                view!!.findViewById<CustomEditText>(R.id.etDetail).text.toString()
            )
            // Returns right away; the result comes later through onSuccess or onFail.
            apiReq.reqBePartner(this, req)
        }
    }

    private fun clearField() {
        // Setting an empty string removes the message shown under each input layout.
        rootView!!.findViewById<TextInputLayout>(R.id.tilName).error = ""
        rootView!!.findViewById<TextInputLayout>(R.id.tilMobile).error = ""
        rootView!!.findViewById<TextInputLayout>(R.id.tilEmail).error = ""
        rootView!!.findViewById<TextInputLayout>(R.id.tilExperties).error =
            ""
        // Restores the normal drawable, undoing the bg_et_error background set during validation.
        view!!.findViewById<CustomEditText>(R.id.etDetail).background =
            ContextCompat.getDrawable(activity!!, R.drawable.bg_et)
        rootView!!.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility = View.GONE
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(activity!!, message)
    }

    private fun showSucessMessage(message: String) {
        KCustomToast.successToast(activity!!, message)
    }

    /**
     * Shows the success toast, then closes the whole host activity, not just this fragment.
     */
    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        showSucessMessage("Request sent successfully")
        activity!!.finish()
    }

    /**
     * Leaves the form filled in so the user can correct it and submit again.
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply under the picker's code fills the expertise field, using the
        // "Pro" extra.
        if (requestCode == DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                view!!.findViewById<CustomEditText>(R.id.etExperties)
                    .setText(data!!.getStringExtra("Pro"))
            }
        }
    }
}
