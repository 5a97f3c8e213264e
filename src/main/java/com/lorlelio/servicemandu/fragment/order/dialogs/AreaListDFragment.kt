/*
 * Lets the user pick one region, city or area in a full-screen dialog, with the list chosen by the
 * selType argument (0, 1 or 2), and reports the picked position to the host activity. loadArea
 * either shows the cached region list at once or starts an ApiRequest with the stored session id.
 * In that case the progress bar stays visible until a listed callback or onFail arrives. The
 * listed callbacks build an AreaListAdapter from the matching AreaModel list, and the selection
 * callbacks forward the position through onAreaFetched and close the dialog. Arguments must be set
 * before the view is created.
 */
package com.lorlelio.servicemandu.fragment.order.dialogs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.AreaListAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AreaListRequest
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.model.address.CityListRequest
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.AreaListListener
import com.lorlelio.servicemandu.util.AreaListiner
import com.lorlelio.servicemandu.util.onAreaFetched

class AreaListDFragment : DialogFragment(), AreaListListener, AreaListiner {

    /**
     * Assigned in onAttach, which runs before onCreateView; a host that does not implement
     * onAreaFetched makes that cast throw.
     */
    lateinit var dataPasser : onAreaFetched
    var rootView : View?= null
    /**
     * 0 means region, 1 city and 2 area; the same value is also handed to every AreaListAdapter
     * built here.
     */
    private var selType = 0
    var sessionPrefs: SharedPreferences? = null
    /**
     * regionId is sent with the city request (selType 1) and cityId with the area request (selType
     * 2).
     */
    private var regionId = 0
    private var cityId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dfragment_area, container, false)
        sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // arguments!! throws if the dialog was created without a Bundle. Bundle.getInt returns 0
        // for a missing key, so a Bundle with no selType shows the region list.
        selType = arguments!!.getInt("selType")
        regionId = arguments!!.getInt("regionId")
        cityId = arguments!!.getInt("cityId")

        loadArea()
        rootView!!.findViewById<BoldFontTV>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataPasser = context as onAreaFetched
    }

    private fun loadArea() {
        val layoutManager = GridLayoutManager(context,1)
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).setHasFixedSize(true)

        // A selType other than 0, 1 or 2 matches no branch, so no request is sent and the list
        // stays empty.
        when(selType){
            0 -> {
                rootView!!.findViewById<BoldFontTV>(R.id.tvTitle).text = "Select a Region from the list below"
                // Regions are reused from AreaModel when already present, and only an empty region
                // list triggers a request. Cities and areas below are always fetched because they
                // depend on regionId or cityId.
                if(AreaModel.getRegionListUniqueI().size==0){
                    rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.VISIBLE

                    sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                    val apiRequest = ApiRequest()
                    // A missing session id is sent as an empty string rather than null.
                    apiRequest.reqRegionList(this, BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID, "")?:""))
                } else {
                    rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.GONE
                    val areaListAdapter = AreaListAdapter(AreaModel.getRegionListUniqueI(),this,selType)
                    rootView!!.findViewById<RecyclerView>(R.id.rvArea).adapter = areaListAdapter
                }

            }
            1 -> {
                rootView!!.findViewById<BoldFontTV>(R.id.tvTitle).text = "Select a City from the list below"
                rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.VISIBLE

                sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                val apiRequest = ApiRequest()
                // The request carries regionId from the arguments; with no regionId argument, 0 is
                // sent.
                apiRequest.reqCityList(this, CityListRequest(regionId, sessionPrefs!!.getString(PREF_SESSION_ID, "")?:""))
            }
            2 -> {
                rootView!!.findViewById<BoldFontTV>(R.id.tvTitle).text = "Select a Area from the list below"
                rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.VISIBLE
                sessionPrefs = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                val apiRequest = ApiRequest()
                // Carries cityId the same way, and the area list is never reused from AreaModel
                // before the request.
                apiRequest.reqAreaList(this, AreaListRequest(cityId, sessionPrefs!!.getString(PREF_SESSION_ID, "")?:""))
            }

        }
    }

    /**
     * Takes no list argument and reads the regions from AreaModel.getRegionListUniqueI() once
     * reqRegionList reports back.
     */
    override fun onRegionListed() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.GONE
        val areaListAdapter = AreaListAdapter(AreaModel.getRegionListUniqueI(),this,selType)
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).adapter = areaListAdapter
    }

    /**
     * Works like onRegionListed but reads the city list, and selType is still 1 when it reaches
     * the adapter.
     */
    override fun onCityListed() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.GONE
        val areaListAdapter = AreaListAdapter(AreaModel.getCityListUniqueI(),this,selType)
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).adapter = areaListAdapter
    }

    /**
     * Reads the area list from AreaModel after reqAreaList reports back, with selType 2 passed to
     * the adapter.
     */
    override fun onAreaListed() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.GONE
        val areaListAdapter = AreaListAdapter(AreaModel.getAreaListUniqueI(),this,selType)
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).adapter = areaListAdapter
    }

    /**
     * On any failed request the dialog closes. A dialog already closed and detached shows nothing.
     */
    override fun onFail(message: String) {
        if (!isAdded) return
        rootView!!.findViewById<ProgressBar>(R.id.pbListArea).visibility = View.GONE
        showErrorMessage(message)
        dismiss()
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Stretches the dialog window to full screen once the dialog exists in onStart.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); //Set the dimensions of dialog
        }


    }
    private fun showErrorMessage(msg: String) {
        KCustomToast.infoToast(activity!!, msg)
    }

    /**
     * Each selection callback forwards the adapter position unchanged to the matching
     * onAreaFetched method, then dismisses, so each opening yields at most one pick.
     */
    override fun onAreaSelected(position: Int) {
        dataPasser.onArea(position)
        dismiss()
    }

    override fun onRegionSelected(position: Int) {
        dataPasser.onRegion(position)
        dismiss()
    }

    override fun onCitySelected(position: Int) {
        dataPasser.onCity(position)
        dismiss()
    }

}
