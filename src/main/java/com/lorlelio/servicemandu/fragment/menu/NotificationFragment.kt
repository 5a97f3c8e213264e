/*
 * Shows the notification list in a single-column RecyclerView, switching between three views: the
 * progress bar, the list and the llNothing placeholder. When the list from
 * NotificationModel.getNotificationUniqueI() already has entries it is shown at once. Otherwise
 * the fragment requests the list with the current session id and waits for the onSuccess or onFail
 * callback. Those callbacks share rootView, so they rely on onCreateView having inflated it first.
 */
package com.lorlelio.servicemandu.fragment.menu

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.NotificationListAdapter
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import kotlinx.android.synthetic.main.fragment_notification_list.view.*

class NotificationFragment: Fragment, ApiListener {

    // Set in onCreateView; every later method dereferences it with !!, so it must be assigned
    // before any of them runs.
    var rootView: View? = null

    constructor() : super() {
        // Required empty public constructor
    }

    companion object {
        fun newInstance(): NotificationFragment = NotificationFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false)

        // A span count of 1 makes the grid lay items out as a plain vertical list.
        val layoutManager = GridLayoutManager(context,1)
        rootView!!.rvNotificaction.layoutManager = layoutManager
        rootView!!.rvNotificaction.setHasFixedSize(true)

        // Runs on each view creation, so a non-empty shared list is reused without another
        // request.
        loadRefreshNotification()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        Log.i("OnResume","Called")
    }

    private fun loadRefreshNotification(){

        // With a size of 0 the request branch runs; any other size shows the list directly.
        if(NotificationModel.getNotificationUniqueI().size != 0){
            rootView!!.pbListNotification.visibility = View.GONE
            rootView!!.rvNotificaction.visibility = View.VISIBLE
            rootView!!.llNothing.visibility = View.GONE

            val adapter = NotificationListAdapter(NotificationModel.getNotificationUniqueI())
            rootView!!.rvNotificaction.adapter = adapter

        }else{
            rootView!!.pbListNotification.visibility = View.VISIBLE
            rootView!!.rvNotificaction.visibility = View.GONE
            rootView!!.llNothing.visibility = View.GONE

            val apiRequest = ApiRequest()
            // Passing this as the listener routes the reply to onSuccess or onFail below.
            apiRequest.reqGetNotificationList(this, BasicAPIRequest(UserModel.getUserUniqueI().sessionId))
        }
    }

    override fun onSuccess() {
        rootView!!.pbListNotification.visibility = View.GONE

        // A successful reply that leaves the shared list empty shows the placeholder instead of an
        // empty list.
        if(NotificationModel.getNotificationUniqueI().size != 0){
            rootView!!.rvNotificaction.visibility = View.VISIBLE
            rootView!!.llNothing.visibility = View.GONE

            val adapter = NotificationListAdapter(NotificationModel.getNotificationUniqueI())
            rootView!!.rvNotificaction.adapter = adapter
        }else{
            rootView!!.rvNotificaction.visibility = View.GONE
            rootView!!.llNothing.visibility = View.VISIBLE
        }
    }

    override fun onFail(message: String) {
        // On failure neither the list nor the progress bar stays visible; the placeholder shows
        // alongside the toast.
        rootView!!.pbListNotification.visibility = View.GONE
        rootView!!.rvNotificaction.visibility = View.GONE
        rootView!!.llNothing.visibility = View.VISIBLE

        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String){
        // Nothing shows if the fragment is detached when the failure arrives.
        KCustomToast.infoToast(activity ?: return, message)
    }

}
