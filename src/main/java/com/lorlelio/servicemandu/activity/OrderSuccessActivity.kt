/*
 * Places an order from the PlaceOrderRequest passed under "OrderRequest" and shows a waiting,
 * success or failure state on one screen. onCreate starts in the waiting state, shows the loading
 * dialog and calls reqPlaceOrder with this activity as the ApiListener. The request reports back
 * through onSuccess or onFail, which hide the dialog and redraw the title, message and icon.
 * isSuccess records the outcome and survives recreation, and it decides whether the button
 * broadcasts BROADCAST_ORDER_PLACED and closes or sends the same request again.
 */
package com.lorlelio.servicemandu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_PLACED
import com.lorlelio.servicemandu.model.order.PlaceOrderRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest

import kotlinx.android.synthetic.main.activity_order_success.*

class OrderSuccessActivity : AppCompatActivity(), ApiListener {

    // Outcome of the last attempt, set only by onSuccess and onFail, saved in onSaveInstanceState
    // and read by the button.
    var isSuccess: Boolean = false
    var loadingDialog:LoadingDialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)

        // Waiting state: message and icon stay hidden until a result arrives.
        tvMessage.visibility = View.GONE
        imageView8.visibility = View.GONE
        tvTitle.text = "Please wait!"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.textDark))

        // Created before any request is sent, because both callbacks dereference it with !!.
        loadingDialog = LoadingDialog(this)
        val apiRequest = ApiRequest()
        val placeOrderRequest = intent.getParcelableExtra<PlaceOrderRequest>("OrderRequest")
        // A recreated screen sends nothing again; it shows the success it had, if any.
        if (savedInstanceState == null) {
            loadingDialog!!.showDialog()
            apiRequest.reqPlaceOrder(this, placeOrderRequest)
        } else if (savedInstanceState.getBoolean("isSuccess")) onSuccess()

        // After success the button closes the flow, otherwise it retries the order
        btnBackTry.setOnClickListener ( object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(isSuccess){
                    // Screens listening for this local broadcast close as well,
                    // ServiceListActivity among them, before this one finishes.
                    val intent = Intent(BROADCAST_ORDER_PLACED)
                    LocalBroadcastManager.getInstance(this@OrderSuccessActivity).sendBroadcast(intent)
                    finish()
                }else{
                    loadingDialog!!.showDialog()
                    // Here intent is the activity's own intent, so a retry sends the same request
                    // as the first attempt.
                    val orderRequest = intent.getParcelableExtra<PlaceOrderRequest>("OrderRequest")
                    apiRequest.reqPlaceOrder(this@OrderSuccessActivity, orderRequest)
                }
            }
        } )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, where true redraws the success view without placing the order
        // again.
        outState.putBoolean("isSuccess", isSuccess)
    }

    override fun onSuccess() {
        this.isSuccess = true
        loadingDialog!!.hideDialog()
        tvMessage.visibility = View.VISIBLE
        imageView8.visibility = View.VISIBLE
        tvMessage.text = "Order placed successfully"
        tvTitle.text = "Thank you!"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.mark_green))
        imageView8.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tick))
    }

    // Leaves isSuccess false so the button retries, and shows the failure message as it was passed
    // in.
    override fun onFail(message: String) {
        this.isSuccess = false
        tvMessage.visibility = View.VISIBLE
        imageView8.visibility = View.VISIBLE
        loadingDialog!!.hideDialog()
        tvMessage.text = message
        tvTitle.text = "Oops!"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.mark_red))
        imageView8.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close))
    }
}
