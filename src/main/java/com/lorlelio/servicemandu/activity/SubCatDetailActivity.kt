/*
 * Shows one service entry, picked from the shared SubCatModel list by the "subCatPosition" intent
 * extra. onCreate reads that position and then calls loadViews. loadViews fills the header views
 * from the local list, starts the Picasso image load and sends a detail request that carries the
 * saved session id. The activity passes itself as the SubCatDetailListener, so its onSuccess or
 * onFail later hides the loading dialog and fills or reports the result. A local receiver for
 * BROADCAST_ORDER_PLACED is registered in onCreate and removed in onDestroy; while registered it
 * closes this screen.
 */
package com.lorlelio.servicemandu.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_PLACED
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.services.SubCatDetail
import com.lorlelio.servicemandu.model.services.SubCatDetailRequest
import com.lorlelio.servicemandu.model.services.SubCatModel
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.SubCatDetailListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

//Displays service info
class SubCatDetailActivity : AppCompatActivity(), SubCatDetailListener {
    /**
     * Stays null until loadViews assigns it, just before it reads the session id.
     */
    var sessionPrefs: SharedPreferences? = null

    /**
     * Index into SubCatModel.getSubCatModelArrayList(). It defaults to 0 when the extra is absent,
     * and every lookup in loadViews uses it.
     */
    private var subCatPosition = 0

    /**
     * Created in onCreate before loadViews shows it. onSuccess and onFail both hide it with !!, so
     * it must exist before the request is sent.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcat_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        loadingDialog = LoadingDialog(this@SubCatDetailActivity)
        // Must be read before loadViews, which indexes the list with this position.
        subCatPosition = intent.getIntExtra("subCatPosition", 0)
        loadViews()
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            placeOrderReceiver,
            IntentFilter(BROADCAST_ORDER_PLACED)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(placeOrderReceiver)
    }

    /**
     * Finishes this screen when an order-placed broadcast arrives, so it is no longer on the back
     * stack after ordering.
     */
    private val placeOrderReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent) {
            finish()
        }
    }

    fun loadViews() {
        val subCatList: ArrayList<SubCatModel> = SubCatModel.getSubCatModelArrayList()
        val metrics = DisplayMetrics()
        val display: Display = this.windowManager.defaultDisplay
        display.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        val ivSubCat = this.findViewById<View>(R.id.ivSubCat) as ImageView
        // The image gets a third of the screen height; for example, a 1920 px tall display gives a
        // 640 px image.
        ivSubCat.layoutParams.height = height / 3

        val tvTitle = this.findViewById<View>(R.id.tvTitle) as BoldFontTV
        tvTitle.text = subCatList[subCatPosition].name
        val tvDescription = this.findViewById<View>(R.id.tvDescription) as RegularFontTV
        tvDescription.text = subCatList[subCatPosition].specialRequirement
        val tvPrice = this.findViewById<View>(R.id.tvPrice) as BoldFontTV
        // toLong() drops any fractional part of the price before it is prefixed with "Nrs. ".
        tvPrice.text = "Nrs. " + subCatList[subCatPosition].price.toLong()
        val tvPriceType = this.findViewById<View>(R.id.tvPriceType) as RegularFontTV
        tvPriceType.text = subCatList[subCatPosition].priceType
        val tvCat = this.findViewById<View>(R.id.tvCat) as RegularFontTV
        // Cleared here and filled with detail.categoryName once onSuccess runs.
        tvCat.text = ""

        // The URL is a fixed base plus the entry's image path. If loading fails, Picasso shows
        // place_holder, and both callbacks hide the pbLoad spinner.
        Picasso.with(this)
            .load("https://app-host.example/" + subCatList[subCatPosition].image)
            .error(R.drawable.place_holder)
            .into(findViewById<View>(R.id.ivSubCat) as ImageView, object : Callback {
                override fun onSuccess() {
                    if (this@SubCatDetailActivity.findViewById<ProgressBar>(R.id.pbLoad) != null)
                        this@SubCatDetailActivity.findViewById<ProgressBar>(R.id.pbLoad).visibility =
                            View.GONE
                }

                override fun onError() {
                    this@SubCatDetailActivity.findViewById<ProgressBar>(R.id.pbLoad).visibility =
                        View.GONE
                }
            })

        val btnProceed = this.findViewById<View>(R.id.btnProceed) as CustomButton
        // The order screen receives only the selected entry's id, under the "serviceId" key.
        btnProceed.setOnClickListener {
            val placeOrderIntent = Intent(this@SubCatDetailActivity, PlaceOrderActivity::class.java)
            placeOrderIntent.putExtra("serviceId", subCatList[subCatPosition].id)
            startActivity(placeOrderIntent)
        }

        // The dialog stays up until the listener's onSuccess or onFail hides it.
        loadingDialog!!.showDialog()
        sessionPrefs = this.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val apiRequest = ApiRequest()
        // When no session id is stored, the default value is sent as it is.
        val subCatDetailRequest = SubCatDetailRequest(
            sessionPrefs!!.getString(PREF_SESSION_ID, ""),
            subCatList[subCatPosition].id
        )
        Log.i("DetailReq", subCatDetailRequest.toString())
        apiRequest.reqSubCatDetail(this@SubCatDetailActivity, subCatDetailRequest)
    }

    /**
     * The toolbar's up arrow acts like back and closes this screen; any other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        //noinspection SimplifiableIfStatement
        return if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else  super.onOptionsItemSelected(item)

    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    //Response from api call
    override fun onSuccess(detail: SubCatDetail) {
        loadingDialog!!.hideDialog()
        val spanned: Spanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(detail.description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            spanned = Html.fromHtml(detail.description)
        }
        val tvComDes = this.findViewById<View>(R.id.tvComDes) as RegularFontTV
        tvComDes.text = spanned
        val tvCat = this.findViewById<View>(R.id.tvCat) as RegularFontTV
        tvCat.text = detail.categoryName
    }

    /**
     * Hides the loading dialog and shows the failure message as a toast.
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }
}
