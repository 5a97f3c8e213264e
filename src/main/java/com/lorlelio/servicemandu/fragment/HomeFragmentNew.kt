/*
 * Builds the home screen as a one-column list of sections, services first and offers second, fed
 * from the cached CategoryModel and OfferModel lists. When both caches already hold items, the
 * list is built at once. Otherwise the category request runs, and its success adds the services
 * section and starts the offer request. The offer success then adds the offers section and sets
 * the adapter, and a failure of either request shows a snackbar. homeData is shared by these
 * callbacks, so sections appear in the order the callbacks append them.
 */
package com.lorlelio.servicemandu.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.HomeMVAdapter
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.HomeDataTypeModel
import com.lorlelio.servicemandu.model.HomeDataTypeModel.OFFER
import com.lorlelio.servicemandu.model.HomeDataTypeModel.SERVICE
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.lorlelio.servicemandu.model.services.OfferModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.OfferListener
import com.google.android.material.snackbar.Snackbar

class HomeFragmentNew : Fragment(), ApiListener,OfferListener {
    var rootView: View? = null
    var sessionPrefs: SharedPreferences? = null
    /**
     * Sections in display order, handed to HomeMVAdapter; only loadData empties it.
     */
    var homeData : ArrayList<HomeDataTypeModel> = ArrayList()
    companion object {
        fun newInstance(): HomeFragmentNew {
            return HomeFragmentNew()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false)
        // Needs an attached activity; these prefs supply the session id sent with both requests.
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

        // Set the layout manager for the RecyclerView
        val layoutManager = GridLayoutManager(context, 1) // 1 column
        rootView!!.findViewById<RecyclerView>(R.id.rvHomeMenu).layoutManager = layoutManager

        // Optional: If you know your data set won't change the size of the RecyclerView, you can use this to improve performance
        rootView!!.findViewById<RecyclerView>(R.id.rvHomeMenu).setHasFixedSize(true)
        loadData()
        return rootView
    }

    private fun loadData(){
        // A rebuilt view starts from no sections, so they are not shown twice.
        homeData.clear()
        // One empty cache is enough to fetch both lists again: with 5 categories cached but 0
        // offers, the category request still runs and is followed by the offer request.
        if(CategoryModel.getServiceListUniqueI().size == 0 || OfferModel.getOfferListUniqueI().size == 0){
            rootView!!.findViewById<ProgressBar>(R.id.pbLoadMenu).visibility = View.VISIBLE
            val request = ApiRequest()
            // A missing session id is sent as an empty string.
            val basicRequest = BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID,""))
            Log.i("SessionId",sessionPrefs!!.getString(PREF_SESSION_ID,""))
            request.reqServiceCategoryList(this,basicRequest)
        }else{
            homeData.add(HomeDataTypeModel(SERVICE,"Services",CategoryModel.getServiceListUniqueI()))
            homeData.add(HomeDataTypeModel(OFFER,"Offer",OfferModel.getOfferListUniqueI()))
            val adapter = HomeMVAdapter(homeData,activity!!)
            rootView!!.findViewById<RecyclerView>(R.id.rvHomeMenu).adapter = adapter
            rootView!!.findViewById<ProgressBar>(R.id.pbLoadMenu).visibility = View.GONE
        }
    }

    /**
     * The category request has finished, so the services section goes in first, and only then is
     * the offer request sent, so offers are fetched after categories.
     */
    override fun onSuccess() {
        homeData.add(HomeDataTypeModel(SERVICE,"Services",CategoryModel.getServiceListUniqueI()))
        val request =ApiRequest()
        request.reqOfferList(this,BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID,"")))
    }

    override fun onFail(message: String) {
        rootView!!.findViewById<ProgressBar>(R.id.pbLoadMenu).visibility = View.VISIBLE
        showErrorMessage(message)
    }

    /**
     * The offer request has finished, so the offers section is appended and only now is the
     * adapter attached, which makes the list appear with both sections together.
     */
    override fun onLoaded() {
        rootView!!.findViewById<ProgressBar>(R.id.pbLoadMenu).visibility = View.GONE
        homeData.add(HomeDataTypeModel(OFFER,"Offers",OfferModel.getOfferListUniqueI()))
        // A screen already left has no activity, and nothing more to show.
        val adapter = HomeMVAdapter(homeData,activity ?: return)
        rootView!!.findViewById<RecyclerView>(R.id.rvHomeMenu).adapter = adapter

    }

    override fun onLoadFail(message: String) {
        rootView!!.findViewById<ProgressBar>(R.id.pbLoadMenu).visibility = View.VISIBLE
        showErrorMessage(message)
    }

    /**
     * Anchors the snackbar to the RecyclerView and recolours its background and text from sb_view
     * and sb_title; returns without showing anything when the fragment has no activity.
     */
    private fun showErrorMessage(message : String){
        val snackBar = Snackbar.make(
            rootView!!.findViewById<RecyclerView>(R.id.rvHomeMenu),
            message,
            Snackbar.LENGTH_SHORT
        )
        val snackView = snackBar.view
        snackView.setBackgroundColor(
            ContextCompat.getColor(
                activity ?: return,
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
