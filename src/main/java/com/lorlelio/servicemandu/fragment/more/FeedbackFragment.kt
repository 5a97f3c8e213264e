/*
 * Shows a feedback form prefilled from the UserModel singleton's name, email and mobile number,
 * validates it when the continue button is pressed, and sends a FeedbackRequest through ApiRequest
 * with this fragment as the ApiListener. The subject is not typed: tapping its field opens
 * FeedbackListDFragment with this fragment as target, and the chosen text comes back through
 * onActivityResult under request code DIALOG_FRAGMENT as the "Sub" extra. A loading dialog created
 * in onCreate is shown before the request and hidden in onSuccess or onFail. Success closes the
 * host activity.
 */
package com.lorlelio.servicemandu.fragment.more

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.CustomEditText
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.more.FeedbackRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.google.android.material.textfield.TextInputLayout

class FeedbackFragment : Fragment(), ApiListener {

    /**
     * Request code that links the subject dialog's result to this fragment; onActivityResult
     * ignores any other code.
     */
    val DIALOG_FRAGMENT = 1
    var loadingDialog: LoadingDialog? = null
    /**
     * Assigned in onCreateView; checkField and clearField read it, so they work only once the view
     * exists.
     */
    lateinit var rootView: View
    var sessionPrefs: SharedPreferences? = null

    companion object{
        fun newInstance():FeedbackFragment{
            return FeedbackFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, so the dialog shown by checkField is the same one
        // hidden by onSuccess and onFail.
        loadingDialog = LoadingDialog(activity!!)
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Activity.MODE_PRIVATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflated without attaching; the fragment manager places the returned view in the
        // container.
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false)

            // Name, email and mobile start with the stored user's values, read from
            // getUserUniqueI() once per field.
            rootView.findViewById<CustomEditText>(R.id.etName).setText(UserModel.getUserUniqueI().name)
            rootView.findViewById<CustomEditText>(R.id.etEmail).setText(UserModel.getUserUniqueI().email)
            rootView.findViewById<CustomEditText>(R.id.etMobile).setText(UserModel.getUserUniqueI().mobileNo)


        rootView.findViewById<CustomButton>(R.id.btnContinue).setOnClickListener{
            checkField()
        }

        // Tapping the subject field opens the list dialog; the field is then filled from the
        // dialog's result.
        rootView.findViewById<CustomEditText>(R.id.etSubject).setOnClickListener{
            showSubjectDialog()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Rules run in a fixed order and stop at the first failure, so one error shows per press:
     * name, mobile, email empty, email format, subject, detail empty, detail length. For example,
     * a 5-character mobile "98123" fails the length check, and an empty email is not reported on
     * that press. The mobile check counts characters only.
     */
    private fun checkField() {
        clearField()
        if (rootView.findViewById<CustomEditText>(R.id.etName).text.toString().length == 0) {
            rootView.findViewById<TextInputLayout>(R.id.tilName).error="This field is required"
        } else if (rootView.findViewById<CustomEditText>(R.id.etMobile).text.toString().length < 10){
            rootView.findViewById<TextInputLayout>(R.id.tilMobile).error="Invalid mobile number"
        } else if (rootView.findViewById<CustomEditText>(R.id.etEmail).text.toString().length == 0){
            rootView.findViewById<TextInputLayout>(R.id.tilEmail).error="This field is required"
        }
        else if (!rootView.findViewById<CustomEditText>(R.id.etEmail).text.toString().contains("@")
                || !rootView.findViewById<CustomEditText>(R.id.etEmail).text.toString().contains(".") ) {
            rootView.findViewById<TextInputLayout>(R.id.tilEmail).error="Invalid email id"
        }
        else if (rootView.findViewById<CustomEditText>(R.id.etSubject).text.toString().length == 0){
            rootView.findViewById<TextInputLayout>(R.id.tilSubject).error="This field is required"
        }
        else if (rootView.findViewById<CustomEditText>(R.id.etDetail).text.toString().length == 0){
            // The detail field has no TextInputLayout, so its error uses a separate text view and
            // an error background, both reset by clearField.
            rootView.findViewById<RegularFontTV>(R.id.tvErrDetail).text="This field is required"
            rootView.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility= View.VISIBLE
            requireView().findViewById<CustomEditText>(R.id.etDetail).background = ContextCompat.getDrawable(activity!!, R.drawable.bg_et_error)
        } else if (rootView.findViewById<CustomEditText>(R.id.etDetail).text.toString().length < 2){
            rootView.findViewById<RegularFontTV>(R.id.tvErrDetail).text="Minimum character 2"
            rootView.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility= View.VISIBLE
            requireView().findViewById<CustomEditText>(R.id.etDetail).background = ContextCompat.getDrawable(activity!!, R.drawable.bg_et_error)
        } else {
            clearField()
            // The dialog stays up until ApiRequest calls onSuccess or onFail on this listener.
            loadingDialog?.showDialog()
            val apiRequest = ApiRequest()
            // Arguments are read again from the fields, in the order name, email, mobile, subject,
            // detail, session id.
            val feedbackRequest = FeedbackRequest(
                requireView().findViewById<CustomEditText>(R.id.etName).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.etEmail).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.etMobile).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.etSubject).text.toString(),
                requireView().findViewById<CustomEditText>(R.id.etDetail).text.toString(),
                UserModel.getUserUniqueI().sessionId
            )
            Log.i("name", requireView().findViewById<CustomEditText>(R.id.etName).text.toString())
            Log.i("email" ,requireView().findViewById<CustomEditText>(R.id.etEmail).text.toString())
            Log.i("mobileNo",requireView().findViewById<CustomEditText>(R.id.etMobile).text.toString())
            Log.i("subject",requireView().findViewById<CustomEditText>(R.id.etSubject).text.toString())
            Log.i("description",requireView().findViewById<CustomEditText>(R.id.etDetail).text.toString())

            Log.i("API_FEEDBACK", "https://app.example/Api/v1/User/Android/en/FeedbackEnquiry")
            apiRequest.reqFeedback(this, feedbackRequest)

        }

    }

    /**
     * Resets every error indicator checkField can set, so errors from an earlier press disappear
     * before the rules run again.
     */
    private fun clearField() {
        rootView.findViewById<TextInputLayout>(R.id.tilName).error=""
        rootView.findViewById<TextInputLayout>(R.id.tilMobile).error=""
        rootView.findViewById<TextInputLayout>(R.id.tilEmail).error=""
        rootView.findViewById<TextInputLayout>(R.id.tilSubject).error=""
        requireView().findViewById<CustomEditText>(R.id.etDetail).background = ContextCompat.getDrawable(activity!!, R.drawable.bg_et)
        rootView.findViewById<RegularFontTV>(R.id.tvErrDetail).visibility= View.GONE
    }

    private fun showSubjectDialog(){
        val feedbackListDialog = FeedbackListDFragment()
        // The target fragment and request code route the dialog's pick to onActivityResult here;
        // the dialog is shown on the activity's fragment manager under tag "Pro".
        feedbackListDialog.setTargetFragment(this, DIALOG_FRAGMENT)
        feedbackListDialog.show(activity!!.supportFragmentManager, "Pro")
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(activity!!, message)
    }

    private fun showSucessMessage(message: String) {
        KCustomToast.successToast(activity!!, message)
    }

    /**
     * After the toast, the host activity is finished, so the form closes after a successful send.
     */
    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        showSucessMessage("Request sent successfully")
        activity!!.finish()
    }

    /**
     * The form stays open with its entered values, so the user can send again.
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK with this request code updates the subject; data!! throws if that result
        // comes without an Intent.
        if(requestCode == DIALOG_FRAGMENT){
            if(resultCode == Activity.RESULT_OK ){
                requireView().findViewById<CustomEditText>(R.id.etSubject).setText(data!!.getStringExtra("Sub"))
            }
        }
    }

}
