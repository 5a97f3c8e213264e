package com.lorlelio.servicemandu.fragment.price

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.DCleanAdapter
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest

/**
 * Dry-clean price tab: one row per item. Prices already held in DryCleanPriceModel are shown
 * without a request.
 */
class DryCleanPriceFragment : Fragment(), ApiListener {
    var rootView: View? = null

    companion object {
        // serviceTypeId that asks GetPriceList for the dry-clean list.
        const val DRY_CLEAN_TYPE = 2

        fun newInstance(): DryCleanPriceFragment = DryCleanPriceFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_price_list, container, false)
        rootView!!.findViewById<RecyclerView>(R.id.rvPrice).layoutManager = GridLayoutManager(context, 1)
        if (DryCleanPriceModel.getDCleanPriceListUniqueI().size != 0) {
            showPrices()
        } else {
            val sessionId = activity!!.getSharedPreferences(PREFS_FILE_NAME, 0).getString(PREF_SESSION_ID, "")
            ApiRequest().reqDryCleanPriceList(this, PriceRequest(sessionId, DRY_CLEAN_TYPE))
        }
        return rootView
    }

    override fun onSuccess() {
        showPrices()
    }

    override fun onFail(message: String) {
        rootView!!.findViewById<ProgressBar>(R.id.pbListPrice).visibility = View.GONE
        KCustomToast.infoToast(activity!!, message)
    }

    private fun showPrices() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListPrice).visibility = View.GONE
        rootView!!.findViewById<RecyclerView>(R.id.rvPrice).adapter =
            DCleanAdapter(DryCleanPriceModel.getDCleanPriceListUniqueI())
    }
}
