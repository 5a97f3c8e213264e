/*
 * Shows the app's terms and conditions as HTML in tvTnc. It uses the copy held in UserModel when
 * that copy is non-empty and fetches the terms through ApiRequest otherwise. After a successful
 * fetch, onSuccess reads UserModel again and renders that text, while onFail puts the error
 * message in the same view. The toolbar's up arrow closes the screen.
 */
package com.lorlelio.servicemandu.activity.user

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.activity_terms_condition.*

class TermsAndConditionActivity : AppCompatActivity(), ApiListener {
    var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition)

        // Starts empty so nothing is shown until the terms are set below or by a callback.
        tvTnc!!.text = ""

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.navigationIcon =
            ContextCompat.getDrawable(this@TermsAndConditionActivity, R.drawable.ic_back)

        loadingDialog = LoadingDialog(this)


        if (UserModel.getAppTncI().equals("")) {
            loadingDialog?.showDialog()
            ApiRequest().reqTermsAndConditions(this)
        } else {

            // Html.fromHtml takes a mode flag from API 24 (N) onward, and older versions use the
            // one-argument form.
            val spTnC =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    UserModel.getAppTncI(),
                    Html.FROM_HTML_MODE_LEGACY
                ) else Html.fromHtml(UserModel.getAppTncI())
            tvTnc!!.text = spTnC
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        Log.i("Tnc", UserModel.getAppTncI())
        val spTnC =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                UserModel.getAppTncI(),
                Html.FROM_HTML_MODE_LEGACY
            ) else Html.fromHtml(UserModel.getAppTncI())
        tvTnc!!.text = spTnC
    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        // The error message replaces the terms text, so the screen shows the reason rather than
        // staying blank.
        tvTnc.text = message
    }
}
