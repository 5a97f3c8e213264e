/*
 * Builds the settings screen from a preference XML resource and wires up three preference clicks:
 * logout, feedback email and rate app. Logout first shows a confirmation dialog. Its YES button
 * shows a loading dialog and sends a logout request through ApiRequest, with this fragment as the
 * ApiListener. onSuccess then wipes the session preferences and opens the login screen, while
 * onFail hides the loader and shows the message. loadingDialog and sessionPrefs are set in
 * onCreatePreferences, and every later step reads them with !!, so that method must run before any
 * click or callback.
 */
package com.lorlelio.servicemandu.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.DETAIL_COLOR
import com.lorlelio.servicemandu.metadata.EMAIL_ID
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest

class SettingsFragment : PreferenceFragmentCompat(), ApiListener {
    /**
     * Shown when YES is pressed and hidden again in onSuccess or onFail, so each request ends with
     * exactly one of those callbacks dismissing it.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Holds the session id read at logout, and every entry in this preferences file is removed by
     * onSuccess.
     */
    var sessionPrefs: SharedPreferences? = null
    var prefs: SharedPreferences? = null
    var deviceID: String = ""

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        addPreferencesFromResource(R.xml.preferences)

        loadingDialog = LoadingDialog(activity!!)
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

        prefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        // The three keys must exist in R.xml.preferences, because the results are used below
        // without a null check.
        val pref_logout = preferenceManager.findPreference("pref_logout")
        val pref_email = preferenceManager.findPreference("pref_email")
        val pref_rate = preferenceManager.findPreference("pref_rate")

        deviceID = Settings.Secure.getString(activity!!.contentResolver,
                Settings.Secure.ANDROID_ID);

        //Logout
        pref_logout.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Returning true marks the click as handled, so no default preference handling
            // follows.
            dialogBeforeLogout()
            true
        }

        pref_email.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            // ACTION_SENDTO with a bare mailto: URI lets only email apps resolve it. EXTRA_EMAIL
            // must be an array of addresses, not a single string.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            val emails = arrayOf(EMAIL_ID)

            emailIntent.apply {

                data = Uri.parse("mailto:")

                putExtra(Intent.EXTRA_EMAIL,
                        emails)
                putExtra(Intent.EXTRA_SUBJECT, "Feedback/Bug report")
            }

            // If no email app is installed, the click does nothing visible but is still reported
            // as handled.
            if (emailIntent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(emailIntent)
            }
            true
        }

        pref_rate.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            openStore()
            true
        }
    }


    /**
     * Tries the store app's market: URI first, then the web page for the same app id, and falls
     * back to a toast when neither intent resolves.
     */
    private fun openStore() {
        val playStoreURI = "market://details?id=com.lorlelio.servicemandu"

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreURI))

        // The flag FLAG_ACTIVITY_MULTIPLE_TASK “allows multiple task stacks” and
        // the flag FLAG_ACTIVITY_NEW_DOCUMENT invokes a “task per document” policy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

        if (intent.resolveActivity(activity!!.packageManager) != null) {
            startActivity(intent)
        } else {
            val webIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.lorlelio.servicemandu"))

            if (webIntent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(webIntent)
            } else {
                Toast.makeText(activity!!, "No play store or browser app", Toast.LENGTH_LONG).show()
            }
        }

    }

    fun dialogBeforeLogout() {

        // The dialog is built on the host activity, so this must only run while the fragment is
        // attached.
        val alertBuilder = AlertDialog.Builder(activity!!)
        val inflater = LayoutInflater.from(activity!!)

        val view: View =
                inflater.inflate(R.layout.dialog_confirm, null)

        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)

        val renderedText: Spanned
        // The two-argument Html.fromHtml exists only from API 24 (N). Older devices use the
        // deprecated one-argument form, which gives the same rendering of these tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            renderedText = Html.fromHtml(generateMessageBeforeLogout(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            renderedText = Html.fromHtml(generateMessageBeforeLogout())
        }

        tvConfirm.setText(renderedText)
        // The builder's pair below answers this dialog, so the layout's own pair stays hidden.
        view.findViewById<View>(R.id.llConfirmButtons).visibility = View.GONE

        alertBuilder.setView(view)

        // The loader is shown before the request starts and stays up until a callback hides it. If
        // no session id is stored, the request carries an empty string.
        alertBuilder.setPositiveButton("YES") { dialog, id ->
            loadingDialog!!.showDialog()

            val reqLogout = ApiRequest()
            val logout = BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID, ""))

            reqLogout.reqLogout(this@SettingsFragment, logout)
        }

        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it on
        // their own.
        alertBuilder.setNegativeButton("No") { dialog, which -> }
        val dialog = alertBuilder.create()
        dialog.show()

    }


    /**
     * DETAIL_COLOR is put unquoted into the font tag's color attribute, so it must be a value
     * Html.fromHtml accepts there.
     */
    fun generateMessageBeforeLogout(): String {
        return "<b><font color=$DETAIL_COLOR>You are about to logout. </font></b>"
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(activity!!, message)
    }

    /**
     * Clears every key in the preferences file, not just the session id, with apply writing to
     * disk in the background. Finishing the activity after starting LoginActivity2 keeps Back from
     * returning to the logged-in screens.
     */
    override fun onSuccess() {
        loadingDialog!!.hideDialog();

        val mPrefsEditor = sessionPrefs!!.edit()

        mPrefsEditor.clear()
        mPrefsEditor.apply()

        startActivity(Intent(activity!!, LoginActivity2::class.java))
        activity!!.finish()

    }

    /**
     * Only hides the loader and shows the message; session data is left untouched, so the user
     * stays logged in.
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()

        showErrorMessage(message)
    }


}
