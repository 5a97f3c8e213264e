/*
 * Builds the account menu screen: a one-column list of menu entries, buttons to edit the profile
 * and to log out, and the signed-in user's name. Logging out asks for confirmation and then sends
 * a logout request carrying the stored session id. The fragment passes itself as the request's
 * ApiListener, so the result comes back through onSuccess or onFail. On success the preferences
 * file is wiped and the host activity is replaced by the login screen. On failure the loading
 * dialog is hidden and the message is shown as a toast.
 */
package com.lorlelio.servicemandu.fragment.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.user.EditProfileActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.adapter.MoreListAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.DETAIL_COLOR
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.metadata.TestMetadata
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener

class MoreFragment : Fragment(), ApiListener {

    companion object {
        fun newInstance(): MoreFragment {
            return  MoreFragment()
        }
    }
    /**
     * Assigned in onCreateView; loadMenu and the button wiring dereference it with !!, so they
     * must run after inflation.
     */
    var rootView    : View? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Set in onCreate; it supplies the session id for the logout request and is wiped when logout
     * succeeds.
     */
    var sessionPrefs: SharedPreferences? = null
    /**
     * Both lateinit fields are assigned only by configureGoogleSignIn; reading them before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var mGoogleSignInOptions   : GoogleSignInOptions
    lateinit var mGoogleSignInClient    : GoogleSignInClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(activity!!)
        // activity is non-null in onCreate because the fragment is already
        // attached.
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_more, container, false)
        // Called after rootView is assigned, because loadMenu dereferences it.
        loadMenu()
        rootView!!
            .findViewById<CustomButton>(R.id.btnLogout)
            .setOnClickListener {
                   dialogBeforeLogout()
            }
        rootView!!
            .findViewById<CustomButton>(R.id.btnEdit)
            .setOnClickListener {
                startActivity(
                    Intent(activity!!,
                        EditProfileActivity::class.java
                    ))
            }
        return rootView
    }

    /**
     * Menu items come from TestMetadata.getMoreMenu; a GridLayoutManager with span count 1 lays
     * them out as a single column.
     */
    private fun loadMenu() {
        val testMetaData = TestMetadata()
        val menuList = testMetaData.getMoreMenu()
         val listAdapter = MoreListAdapter(
             menuList
         )
        rootView!!.findViewById<RecyclerView>(R.id.rvMore).adapter = listAdapter
        val manager = GridLayoutManager(context, 1)
        rootView!!.findViewById<RecyclerView>(R.id.rvMore).layoutManager = manager
        rootView!!.findViewById<RecyclerView>(R.id.rvMore).setHasFixedSize(true)
    }

    /**
     * Requests an ID token for the web client id plus the user's email, with the client bound to
     * the host activity.
     */
    private fun configureGoogleSignIn() {
        mGoogleSignInOptions = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(activity!!,
            mGoogleSignInOptions
           )
    }

    /**
     * The completion listener runs whether Google sign-out succeeded or failed, and in both cases
     * it sends the same logout request that the dialog sends.
     */
    private fun googleSignOut() {
        configureGoogleSignIn()
        mGoogleSignInClient.signOut().addOnCompleteListener(
            OnCompleteListener {
                loadingDialog?.showDialog()
                val apiRequest =
                    ApiRequest()
                val logoutModel =
                    BasicAPIRequest(
                        sessionPrefs!!.getString(PREF_SESSION_ID, ""))
                apiRequest.reqLogout(this, logoutModel)
            })
    }
    /**
     * Inflates dialog_confirm and fills both text views. Confirm dismisses the dialog, shows the
     * loader and sends the logout request; Cancel only dismisses.
     */
    private fun dialogBeforeLogout() {
        val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(activity as Activity)
        val promptsView = LayoutInflater.from(activity as Activity)
            .inflate(R.layout.dialog_confirm, null)

        val tvTitle         =   promptsView.findViewById<View>(R.id.tvConfirm) as TextView
        val tvTitle2        =   promptsView.findViewById<View>(R.id.tvConfirm2) as TextView
        tvTitle2.text       =   "Are you sure you want to continue?"
        val btnCancel       =   promptsView.findViewById<View>(R.id.btnDismiss) as Button
        val btnLogout       =   promptsView.findViewById<View>(R.id.btnConfirm) as Button

        val message =  generateMessageBeforeLogout()
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvTitle.text     =   Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            tvTitle.text     =   Html.fromHtml(message)
        }
        alertBuilder.setView(promptsView)
        // The dialog is created before the click listeners are set so that both handlers can
        // dismiss it.
        val alertDialog = alertBuilder.create()

        btnLogout.setOnClickListener {
            alertDialog.dismiss()
            loadingDialog?.showDialog()
            val apiRequest =
                ApiRequest()
            val logoutModel=BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID, ""))
            // The loader stays visible until onSuccess or onFail hides it.
            apiRequest.reqLogout(this,logoutModel)
        }
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Wraps fixed text in bold and a font tag colored with DETAIL_COLOR; dialogBeforeLogout
     * renders it through Html.fromHtml.
     */
    fun generateMessageBeforeLogout(): String {
        return "<b><font color=" + DETAIL_COLOR + ">" +
                "You are about to logout. " +
                "</font></b>"
    }

    /**
     * Re-reads the user's name on every resume, so an edit made in EditProfileActivity shows on
     * return.
     */
    override fun onResume() {
        super.onResume()
        val tvName = view!!.findViewById<BoldFontTV>(R.id.tvName)
        val loggedUserModel =
            UserModel.getUserUniqueI()
        tvName.text = loggedUserModel.name
    }

    /**
     * clear removes every key in the preferences file, not just the session id, and apply writes
     * it asynchronously. finish drops this activity so Back cannot return to it.
     */
    override fun onSuccess() {
        loadingDialog?.hideDialog()
        val editor = sessionPrefs!!.edit()
        editor.clear()
        editor.apply()
        startActivity(Intent(activity!!, LoginActivity2::class.java))
        activity!!.finish()
    }

    /**
     * Hides the loader first so the user is not left blocked behind it while the message shows.
     */
    override fun onFail(message: String) {
        loadingDialog?.hideDialog()
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(activity!!, message)
    }


}
