/*
 * Base class for a price tab, which subclasses fill in with a shared list, a request and an
 * adapter. onCreateView shows the list at once when cachedPrices is non-empty. Otherwise it sends
 * the request with the stored session id, and this fragment, as the ApiListener, shows the list on
 * success or hides the spinner and shows a toast with the message on failure.
 */
package com.lorlelio.servicemandu.fragment.price

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.price.PriceRequest
import com.lorlelio.servicemandu.util.ApiListener

/**
 * One price tab: shows the prices already held in its shared list, or requests them first.
 */
abstract class PriceListFragment : Fragment(), ApiListener {
    /**
     * Set in onCreateView and read by the listener callbacks, which expect the view to exist when
     * they run.
     */
    var rootView: View? = null

    abstract fun cachedPrices(): List<*>
    abstract fun request(sessionId: String?)
    abstract fun adapter(): RecyclerView.Adapter<*>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_price_list, container, false)
        // A grid with span 1 lays the rows out as a single column.
        rootView!!.findViewById<RecyclerView>(R.id.rvPrice).layoutManager = GridLayoutManager(context, 1)
        // An empty list counts as not loaded, so a tab with no prices asks again each time its
        // view is created.
        if (cachedPrices().size != 0) {
            showPrices()
        } else {
            // With no stored session the request is sent with "".
            request(activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString(PREF_SESSION_ID, ""))
        }
        return rootView
    }

    override fun onSuccess() {
        showPrices()
    }

    override fun onFail(message: String) {
        rootView!!.findViewById<ProgressBar>(R.id.pbListPrice).visibility = View.GONE
        // The list stays empty after a failure, so the next view creation retries the request.
        KCustomToast.infoToast(activity!!, message)
    }

    /**
     * Each call hides the spinner and attaches a fresh adapter built from the shared list as it is
     * now.
     */
    private fun showPrices() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListPrice).visibility = View.GONE
        rootView!!.findViewById<RecyclerView>(R.id.rvPrice).adapter = adapter()
    }
}
