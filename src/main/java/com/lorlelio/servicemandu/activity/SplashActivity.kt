/*
 * Decides where the app goes at launch once a network connection is seen. onCreate registers a
 * system receiver for connectivity and airplane-mode changes, and onResume makes this activity its
 * static listener. onNetworkConnectionChanged shows or hides the no-network panel and, when
 * connected, waits 5000 ms before checking the stored session. Without the validity flag it opens
 * LoginActivity2; otherwise loadData requests the user's details, and the ApiListener callbacks
 * route to MainActivity or CompleteProfileActivity, or clear the preferences and go to login.
 * onDestroy unregisters the receiver, drops any pending check and clears the static listener.
 */
package com.lorlelio.servicemandu.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.user.CompleteProfileActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.ConnectivityReceiver

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity(), ApiListener, ConnectivityReceiver.ConnectivityReceiverListener {

    // Opened in onCreate and again in isValid; it holds the session id and the validity flag.
    var sessionPrefs:SharedPreferences? = null
    var loadingDialog:LoadingDialog?=null
    // Reports through the static connectivityReceiverListener, which is set in onResume and
    // cleared in onDestroy.
    val connectivityReceiver = ConnectivityReceiver()
    // Holds the delayed check, so a newer connect event or the end of this screen drops it.
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        loadingDialog = LoadingDialog(this)
        sessionPrefs = this.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

        // statusBarColor and navigationBarColor exist only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        registerReceiver(connectivityReceiver, intentFilter)
    }

    override fun onResume() {
        super.onResume()
        // The listener is static, so it is pointed at this instance again on each resume.
        ConnectivityReceiver.connectivityReceiverListener = this
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(connectivityReceiver)
        // Without this, a pending check could start another activity after this one is gone.
        handler.removeCallbacksAndMessages(null)
        ConnectivityReceiver.connectivityReceiverListener = null
    }

    private fun loadData() {

        // The network is checked again at send time; if offline, nothing happens until the next
        // connect event posts a new check.
        if (verifyAvailableNetwork(this@SplashActivity)) {
            if (loadingDialog != null)
                loadingDialog!!.showDialog()

            val apiRequest = ApiRequest()
            // Sends an empty id when none is stored and leaves the outcome to the server's answer.
            val request = BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID,""))
            apiRequest.reqUserDetail(this, request)
        }
    }

    override fun onSuccess() {
        loadingDialog!!.hideDialog()

        // Routes on the fullyRegistered flag of UserModel.getUserUniqueI(), so an incomplete
        // profile goes to CompleteProfileActivity first.
        if(UserModel.getUserUniqueI().fullyRegistered) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }else{
            startActivity(Intent(this, CompleteProfileActivity::class.java))
            finish()
        }
    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()

        // Clearing the whole file removes both the session id and PREFS_ISVALID, so isValid
        // returns false next time and the app goes straight to login.
        val editor = sessionPrefs!!.edit()
        editor.clear()
        editor.apply()

        startActivity(Intent(this, LoginActivity2::class.java))
        finish()
    }

    // Returns false when the flag was never written.
    private fun isValid(): Boolean{
        sessionPrefs = this.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        return sessionPrefs!!.getBoolean(PREFS_ISVALID, false)
    }

    // activeNetworkInfo is null with no default network, which counts as offline here.
    private fun verifyAvailableNetwork(activity: AppCompatActivity): Boolean {
        val connectivityManager = activity
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if(isConnected){
            llNotNet.visibility = View.GONE
            // Each connect event posts a 5000 ms callback in place of any still waiting, so the
            // check runs once.
            handler.removeCallbacksAndMessages(null)
            // For example, connect events at 0 s and 2 s drop the first callback, and the single
            // check runs at 7 s.
            handler.postDelayed({
                if (isValid()) {
                    loadData()
                } else {
                    startActivity(Intent(this, LoginActivity2::class.java))
                    finish()
                }
            }, 5000)
        }else{
            showNotConnected()
        }
    }

    // Only shows the panel; it is hidden again on the next connect event.
    private fun showNotConnected() {
        llNotNet.visibility = View.VISIBLE
    }
}
