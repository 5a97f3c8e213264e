/*
 * Lists the user's saved addresses from a shared in-memory list held by AddressModel, and calls
 * the server only when that list is empty. It also deletes an address when a local broadcast names
 * one. The fragment is the callback target for ApiRequest: list results come back through
 * onListSuccess or onListFail, and delete results through onDeleteSuccess or onDeleteFail. Each
 * state shows one of three views (spinner, recycler, or the empty/error panel) and hides the other
 * two. The receiver lives from onCreateView to onDestroyView, and onResume reloads the list each
 * time the screen comes to the front.
 */
package com.lorlelio.servicemandu.fragment.more

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.adapter.AddressListAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.BROADCAST_ADDRESS_REFRESH
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.address.DeleteAddressRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.AddressDeleteListener
import com.lorlelio.servicemandu.util.AddressListListener
import com.lorlelio.servicemandu.util.ApiRequest

class AddressListFragment : Fragment(), AddressListListener, AddressDeleteListener {

    /**
     * Set in onCreateView; every callback below dereferences it with !!, so they rely on the view
     * having been created first.
     */
    var rootView : View? = null
    companion object {
        fun newInstance(): AddressListFragment {
            return AddressListFragment()
        }
    }

    // Deletes the address named in the broadcast; the list is reloaded once the delete succeeds
    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            // A missing "AddressId" extra yields 0, and that 0 is still sent as the id to delete.
            var addressId = intent!!.getLongExtra("AddressId",0)
            // Clearing the shared list first makes loadRefreshAddress, which both delete callbacks
            // call, take its fetch branch instead of redrawing rows that were cached before the
            // delete.
            AddressModel.getAddressListUniqueI().clear()
            rootView!!.findViewById<ProgressBar>(R.id.pbListAddress).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
            var request = ApiRequest()
            var addressReq = DeleteAddressRequest(
                addressId,
                UserModel.getUserUniqueI().sessionId
            )
            request.reqDeleteAddress(this@AddressListFragment, addressReq)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_address_list, container, false)

        // A grid with a span count of 1 lays the addresses out as a single-column list.
        var layoutManager = GridLayoutManager(context,1)
        rootView!!.findViewById<RecyclerView>(R.id.rvAddress).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.rvAddress).setHasFixedSize(true)

        // Registered with the local manager, so only broadcasts sent inside this app process reach
        // the receiver; onDestroyView removes the same instance.
        LocalBroadcastManager.getInstance(activity as Activity).registerReceiver(
            broadCastReceiver, IntentFilter(
                BROADCAST_ADDRESS_REFRESH)
        )
        return rootView
    }

    override fun onResume() {
        super.onResume()
        Log.i("OnResume","Called")
        // If the shared list is non-empty, the cached rows are shown without a network call;
        // otherwise a fetch starts.
        loadRefreshAddress()

        // Assigned on every resume; each call replaces the previous listener, so one tap starts
        // one activity.
        rootView!!.findViewById<CustomButton>(R.id.btnAddAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity!!, AddAddressNewActivity::class.java))
            }
        })
    }

    private fun loadRefreshAddress() {
        // Example: with 3 cached addresses the adapter is built straight from them; with 0, the
        // spinner shows and reqListAddress is sent, and the answer lands in onListSuccess or
        // onListFail.
        if (AddressModel.getAddressListUniqueI().size!=0) {
            rootView!!.findViewById<ProgressBar>(R.id.pbListAddress).visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
            val listData = AddressModel.getAddressListUniqueI()
            val adapter = AddressListAdapter(listData)
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).adapter = adapter
        } else {
            rootView!!.findViewById<ProgressBar>(R.id.pbListAddress).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
            var apiRequest =
                ApiRequest()
            var request = BasicAPIRequest(UserModel.getUserUniqueI().sessionId)
            apiRequest.reqListAddress(this, request)
        }
    }

    private fun showErrorMessage(message: String) {
        // activity!! assumes the fragment is still attached when a delete failure is reported.
        KCustomToast.infoToast(activity!!,message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the exact receiver instance registered in onCreateView, so no delete
        // broadcast is handled once the view is gone.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadCastReceiver)
    }

    override fun onDeleteSuccess() {
        // The receiver emptied the shared list before sending the delete, so this reload normally
        // refetches the updated list from the server.
        loadRefreshAddress()
    }

    /**
     * The list was cleared before the request, so the recycler is hidden rather than left showing
     * removed rows, and the addresses are fetched again in place of the spinner.
     */
    override fun onDeleteFail(message: String) {
        rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.GONE
        showErrorMessage(message)
        loadRefreshAddress()
    }

    override fun onListSuccess() {
        rootView!!.findViewById<ProgressBar>(R.id.pbListAddress).visibility = View.GONE
        // The fetch may fill the shared list or leave it empty; an empty result is treated as a
        // normal state, not an error.
        if (AddressModel.getAddressListUniqueI().size!=0) {
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE

            var listData = AddressModel.getAddressListUniqueI()

            val adapter = AddressListAdapter(listData)
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).adapter = adapter
        } else {
            rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.GONE
            // Shown in red to prompt the user to add an address before booking.
            rootView!!.findViewById<BoldFontTV>(R.id.tvNothing).text = "We don't have your address\nWe need one to book a service."
            rootView!!.findViewById<BoldFontTV>(R.id.tvNothing).setTextColor(ContextCompat.getColor(context!!, R.color.mark_red))
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.VISIBLE
        }
    }

    /**
     * The server's failure message replaces the panel text, using the same red styling as the
     * no-address prompt.
     */
    override fun onListFail(message: String) {
        rootView!!.findViewById<ProgressBar>(R.id.pbListAddress).visibility = View.GONE
        rootView!!.findViewById<RecyclerView>(R.id.rvAddress).visibility = View.GONE
        rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.VISIBLE
        rootView!!.findViewById<BoldFontTV>(R.id.tvNothing).text = message
        rootView!!.findViewById<BoldFontTV>(R.id.tvNothing).setTextColor(ContextCompat.getColor(context!!, R.color.mark_red))
    }

}
