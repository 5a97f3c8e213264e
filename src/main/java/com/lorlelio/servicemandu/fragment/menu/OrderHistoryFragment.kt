/*
 * Shows the user's order history as a one-column list backed by the shared list in
 * OrderHistoryModel, and cancels orders on request. When the view is created, a non-empty shared
 * list is shown straight away; an empty one triggers a list request whose outcome arrives through
 * onSuccess or onFail. A local broadcast carrying a list position starts a cancel request, and
 * onCancelSuccess clears the shared list so the next load fetches it again. The receiver lives
 * from onCreate to onDestroy, and every UI update goes through rootView.
 */
package com.lorlelio.servicemandu.fragment.menu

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

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.OrderHistoryAdapter
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_CANCELED
import com.lorlelio.servicemandu.model.order.CancelOrderRequest
import com.lorlelio.servicemandu.model.order.OrderHRequest
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.OrderCancelListener

/**
 * Acts as the callback target for both the order-list request (ApiListener) and the cancel request
 * (OrderCancelListener).
 */
class OrderHistoryFragment : Fragment(), ApiListener, OrderCancelListener {

    companion object {
        fun newInstance(): OrderHistoryFragment {
            return OrderHistoryFragment()
        }
    }
    /**
     * Assigned in onCreateView and dereferenced with !! everywhere else, so any callback that runs
     * before the view is inflated throws NullPointerException.
     */
    var rootView: View? = null;

    // Cancels the order at the broadcast position
    private val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {

            // An intent without the extra falls back to position 0, which cancels the first order
            // in the shared list.
            val position = intent!!.getIntExtra("OrderPosition", 0)
            cancelOrder(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onCreateView so it pairs with the unregister in
        // onDestroy; the activity must already be attached at this point.
        LocalBroadcastManager.getInstance(activity as Activity).registerReceiver(broadCastReceiver, IntentFilter(BROADCAST_ORDER_CANCELED))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_order_history, container, false)
        // A span count of 1 lays the items out as a single vertical column.
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, 1)
        rootView!!.findViewById<RecyclerView>(R.id.rvActivity).setLayoutManager(layoutManager)
        rootView!!.findViewById<RecyclerView>(R.id.rvActivity).setHasFixedSize(true)
        rootView!!.findViewById<CustomButton>(R.id.btnPlaceToday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only sends the action; opening the order screen depends on whichever receiver
                // listens for it.
                val openOrderIntent = Intent("OPEN_ORDER")
                LocalBroadcastManager.getInstance(activity as Activity).sendBroadcast(openOrderIntent)
            }

        })
        loadRefreshOrder()
        return rootView
    }

    private fun cancelOrder(position: Int) {

        // The list and empty panel stay hidden and the spinner keeps running until onCancelSuccess
        // reloads or onCancelFail restores the list.
        rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.VISIBLE
        rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.GONE
        rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE

        val apiRequest = ApiRequest()
        Log.i("Request", UserModel.getUserUniqueI().sessionId + " " + OrderHistoryModel.getOrderHistoryUniqueInstance()[position].orderId)
        // The position indexes the shared list directly, so it must still be below that list's
        // size or the lookup throws.
        val cancelOrder = CancelOrderRequest(UserModel.getUserUniqueI().sessionId, OrderHistoryModel.getOrderHistoryUniqueInstance()[position].orderId)
        apiRequest.reqCancelOrder(this, cancelOrder)
    }

    private fun loadRefreshOrder() {
        // A non-empty shared list works as a cache and is shown with no network call; the list is
        // fetched only when it is empty.
        if (OrderHistoryModel.getOrderHistoryUniqueInstance().size != 0) {
            rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
            val orderAdapter = OrderHistoryAdapter(OrderHistoryModel.getOrderHistoryUniqueInstance())
            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).adapter = orderAdapter;
        } else {
            rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE


            val apiRequest = ApiRequest()
            val orderHRequest = OrderHRequest(UserModel.getUserUniqueI().sessionId, 0)
            apiRequest.reqOrderList(this, orderHRequest)
        }
    }

    override fun onSuccess() {

        rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.GONE
        Log.i("OrderHistory", "Success");
        // The list is read again after the request; with zero entries the llNothing panel is shown
        // instead of the RecyclerView.
        if (OrderHistoryModel.getOrderHistoryUniqueInstance().size != 0) {

            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
            val orderAdapter = OrderHistoryAdapter(OrderHistoryModel.getOrderHistoryUniqueInstance())
            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).adapter = orderAdapter
        } else {
            rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.VISIBLE
        }
    }

    override fun onFail(message: String) {
        showErrorMessage(message)
        Log.i("OrderHistory", message);
        rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.GONE
        rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.GONE
        rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.VISIBLE
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        // A fragment that is no longer attached has a null activity, so the method returns without
        // showing a toast.
        KCustomToast.infoToast(activity ?: return, message)
    }


    override fun onCancelSuccess() {
        // Clearing the list forces loadRefreshOrder into its fetch branch, so the view shows
        // server data instead of the cached entries.
        OrderHistoryModel.getOrderHistoryUniqueInstance().clear()
        loadRefreshOrder()
    }

    override fun onCancelFail(message: String) {

        showErrorMessage(message)
        Log.i("OrderHistory", message);
        rootView!!.findViewById<ProgressBar>(R.id.pbOrder).visibility = View.GONE
        // The shared list is untouched on failure, so the existing adapter and items are shown
        // again as they were.
        rootView!!.findViewById<RecyclerView>(R.id.rvActivity).visibility = View.VISIBLE
        rootView!!.findViewById<LinearLayout>(R.id.llNothing).visibility = View.GONE
        showErrorMessage(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Throws if the fragment is already detached, because activity is forced non-null here.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadCastReceiver)
    }

}
