/*
 * Shows one offer: the date, title and image come from the cached offer list, and the HTML
 * description is fetched by a request started in onCreate. The offer's index in the cached list
 * arrives as the innerPosition argument, so the caller must set it and the cache must still hold
 * that index. A loading dialog covers the wait and is hidden on either callback. On success the
 * HTML is turned into styled text, which is stored and shown.
 */
package com.lorlelio.servicemandu.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.services.OfferDetailRequest
import com.lorlelio.servicemandu.model.services.OfferModel
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.OfferDetailListener
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class OfferDetailFragment : Fragment(),OfferDetailListener {
    var rootView : View? = null
    var sessionPrefs : SharedPreferences? = null
    var date : String = ""
    var title : String = ""
    var image : String = ""
    var offerId : Int = 0
    var loadingDialog : LoadingDialog?= null
    var innerPosition = 0
    // Kept so that a rebuilt view shows the description the request already brought.
    var description: CharSequence = ""
    companion object {
        fun newInstance(): OfferDetailFragment {
            return OfferDetailFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no arguments were set, and an index past the end of the cached list throws
        // when it is read below.
        innerPosition = arguments!!.getInt("innerPosition")
        date = OfferModel.getOfferListUniqueI()[innerPosition].date
        title = OfferModel.getOfferListUniqueI()[innerPosition].title
        image = OfferModel.getOfferListUniqueI()[innerPosition].image
        offerId = OfferModel.getOfferListUniqueI()[innerPosition].id
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        loadingDialog = LoadingDialog(activity!!)
        loadingDialog!!.showDialog()
        val request = ApiRequest()
        // Sent once per fragment instance rather than once per view, so a rebuilt view reuses the
        // stored description instead of asking again.
        request.reqOfferDetail(this,OfferDetailRequest(sessionPrefs!!.getString(
            PREF_SESSION_ID,
            ""
        ),offerId.toString()))

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_offer_detail, container, false)
        rootView!!.findViewById<RegularFontTV>(R.id.tvDate).text = date
        rootView!!.findViewById<BoldFontTV>(R.id.tvTitle).text = title
        // Empty until the detail request succeeds; after that, the stored text is shown as soon as
        // the view is built.
        rootView!!.findViewById<RegularFontTV>(R.id.tvDescription).text = description
        // With no image name the load is skipped and pbLoad keeps whatever state the layout gives
        // it.
        if (image.isNotEmpty()) {
            Picasso.with(activity)
                .load("https://media-host.example/$image").error(R.drawable.place_holder)
                .into(rootView!!.findViewById<ImageView>(R.id.ivSubCat), object : Callback {
                    // Both outcomes hide the spinner, so it does not stay up once the load has
                    // finished.
                    override fun onSuccess() {
                        rootView!!.findViewById<ProgressBar>(R.id.pbLoad).visibility = View.GONE
                    }

                    override fun onError() {
                        rootView!!.findViewById<ProgressBar>(R.id.pbLoad).visibility = View.GONE

                    }
                })
        }
        return rootView
    }

    override fun onSuccess(detail: String) {
        loadingDialog!!.hideDialog()
        // On API 24 and up a mode flag is required, and FROM_HTML_MODE_LEGACY separates block
        // elements with blank lines; older versions take the one-argument form.
        val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(detail,Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(detail)
        }
        description = html
        rootView!!.findViewById<RegularFontTV>(R.id.tvDescription).text = html
    }

    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    /**
     * Anchored to the date view and coloured the same way as the home screen's error snackbar.
     */
    private fun showErrorMessage(message : String){
        val snackBar = Snackbar.make(
            rootView!!.findViewById<RegularFontTV>(R.id.tvDate),
            message,
            Snackbar.LENGTH_SHORT
        )
        val snackView = snackBar.view
        snackView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.sb_view
            )
        )
        val snackbarText = snackView.findViewById<TextView>(R.id.snackbar_text)
        snackbarText.setTextColor(
            ContextCompat.getColor(
                activity!!,
                R.color.sb_title
            )
        )
        snackBar.show()
    }
}
