/*
 * Hosts a bottom navigation bar and swaps a child fragment in frameMainServices for each tab,
 * starting with HomeFragmentNew. Every tab switch also sends a local "TAB_POS_RECEIVER" broadcast
 * carrying the tab's position. Three local receivers are registered in onResume and removed in
 * onDestroyView. One selects the account tab on request. The other two react to order or offer
 * notifications: each sets a badge flag, empties a shared singleton model and shows a "1" badge,
 * which the matching tab removes when it is selected. rootView is set in onCreateView and read
 * with !! by the receivers and the listener, so they must only run while the view exists.
 */
package com.lorlelio.servicemandu.fragment.menu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.fragment.HomeFragmentNew
import com.lorlelio.servicemandu.metadata.BROADCAST_OFFER_NOTIFICATION
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_NOTIFICATION
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import com.lorlelio.servicemandu.util.BottomMenuHelper
import com.lorlelio.servicemandu.util.addChildFragment
import com.lorlelio.servicemandu.util.replaceChildFragment
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainFragment : Fragment() {


    /**
     * True from an order notification until the history tab is next selected. It stops removeBadge
     * from being called when no badge is shown.
     */
    private var hasOrderBadge: Boolean = false
    /**
     * Works like hasOrderBadge, but for offer notifications and the notification tab.
     */
    private var hasOfferBadge: Boolean = false

    fun getHasOrderBadge(): Boolean {
        return hasOrderBadge
    }

    fun setHasOrderBadge(hasOrderBadge: Boolean) {
        this.hasOrderBadge = hasOrderBadge
    }

    fun getHasOfferBadge(): Boolean {
        return hasOfferBadge
    }

    fun setHasOfferBadge(hasOfferBadge: Boolean) {
        this.hasOfferBadge = hasOfferBadge
    }

    /**
     * Set in onCreateView; the receivers and the selection listener look up btm_nav_view through
     * it.
     */
    var rootView: View? = null

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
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
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        val bottomNavigation =
                rootView!!.findViewById<BottomNavigationView>(R.id.btm_nav_view)
        // Setting the listener here does not select a tab. The first child fragment is added
        // directly below instead.
        bottomNavigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // A view rebuilt from saved state gets its tab fragment back, so home is added only on a
        // first creation.
        if (savedInstanceState == null)
            addChildFragment(this@MainFragment, HomeFragmentNew.newInstance(), R.id.frameMainServices)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Listens for local broadcasts only: "OPEN_ORDER", "NotificationOrder" and
        // "NotificationOffer". Registrations from an earlier resume are dropped first, so each
        // broadcast is handled once.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(openOrderReceiver)
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(orderNotificationReceiver)
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(offerNotificationReceiver)
        LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver(openOrderReceiver, IntentFilter("OPEN_ORDER"))

        LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver(orderNotificationReceiver, IntentFilter(BROADCAST_ORDER_NOTIFICATION))

        LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver(offerNotificationReceiver, IntentFilter(BROADCAST_OFFER_NOTIFICATION))

    }

    /**
     * Receivers are only removed here, not in onPause, so broadcasts that arrive while the
     * fragment is paused are still handled. Removing them with the view stops them from reaching
     * rootView after it is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(activity!!)
                .unregisterReceiver(openOrderReceiver)
        LocalBroadcastManager.getInstance(activity!!)
                .unregisterReceiver(offerNotificationReceiver)
        LocalBroadcastManager.getInstance(activity!!)
                .unregisterReceiver(orderNotificationReceiver)
    }


    /**
     * Setting selectedItemId calls the selection listener just as a tap would. An "OPEN_ORDER"
     * broadcast therefore runs the nav_my_account branch: it replaces the child with
     * HomeFragmentNew and broadcasts TabPosition 0.
     */
    private val openOrderReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            val bottomNavigation =
                    rootView!!.findViewById<BottomNavigationView>(R.id.btm_nav_view)

            bottomNavigation.selectedItemId = R.id.nav_my_account
        }
    }

    /**
     * Empties the shared order-history instance before showing the badge. The badge text is always
     * "1", so three notifications still show "1".
     */
    private val orderNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {

            hasOrderBadge = true
            OrderHistoryModel.getOrderHistoryUniqueInstance().clear()
            BottomMenuHelper.showBadge(
                    activity!!,
                    rootView!!.findViewById(R.id.btm_nav_view),
                    R.id.nav_history,
                    "1"
            )
        }
    }

    /**
     * Same steps as the order receiver, but it empties the shared notification model and badges
     * nav_notification.
     */
    private val offerNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            hasOfferBadge = true
            NotificationModel.getNotificationUniqueI().clear()
            BottomMenuHelper.showBadge(
                    activity!!,
                    rootView!!.findViewById(R.id.btm_nav_view),
                    R.id.nav_notification,
                    "1"
            )
        }
    }

    /**
     * Each branch creates a new child fragment, replaces whatever is in frameMainServices and
     * broadcasts the tab's position. The positions are account 0, history 1, more 2 and
     * notification 3, so notification is 3 even though it is listed before more here. Returning
     * true marks the item as selected in the bar.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.nav_my_account -> {

                // A new instance is created on every selection, so selecting the same tab again
                // rebuilds its content from scratch.
                val hfn = HomeFragmentNew.newInstance()

                replaceChildFragment(this@MainFragment, hfn, R.id.frameMainServices)

                val intent = Intent("TAB_POS_RECEIVER")
                intent.putExtra("TabPosition", 0);

                LocalBroadcastManager
                        .getInstance(activity!!)
                        .sendBroadcast(intent)

                return@OnNavigationItemSelectedListener true
            }

            R.id.nav_history -> {


                val fragment = OrderHistoryFragment.newInstance()

                replaceChildFragment(this@MainFragment, fragment, R.id.frameMainServices)
                val intent = Intent("TAB_POS_RECEIVER")
                intent.putExtra("TabPosition", 1);

                LocalBroadcastManager
                        .getInstance(activity!!)
                        .sendBroadcast(intent)

                // The flag is cleared only after the badge is removed, so a later order
                // notification can badge the tab again.
                if (hasOrderBadge) {
                    BottomMenuHelper.removeBadge(
                            rootView!!.findViewById(R.id.btm_nav_view),
                            R.id.nav_history
                    )

                    hasOrderBadge = false
                }

                return@OnNavigationItemSelectedListener true
            }

            R.id.nav_notification -> {

                val fragment = NotificationFragment.newInstance()

                replaceChildFragment(this@MainFragment, fragment, R.id.frameMainServices)

                val intent = Intent("TAB_POS_RECEIVER")
                intent.putExtra("TabPosition", 3);

                LocalBroadcastManager
                        .getInstance(activity!!)
                        .sendBroadcast(intent)

                // Works like the history branch: the offer badge is removed once and its flag is
                // reset.
                if (hasOfferBadge) {
                    BottomMenuHelper.removeBadge(
                            rootView!!.findViewById(R.id.btm_nav_view),
                            R.id.nav_notification
                    )

                    hasOfferBadge = false
                }

                return@OnNavigationItemSelectedListener true
            }

            R.id.nav_more -> {


                val fragment = MoreFragment.newInstance()

                replaceChildFragment(this@MainFragment, fragment, R.id.frameMainServices)
                val intent = Intent("TAB_POS_RECEIVER")
                intent.putExtra("TabPosition", 2);

                LocalBroadcastManager
                        .getInstance(activity!!)
                        .sendBroadcast(intent)

                return@OnNavigationItemSelectedListener true
            }
        }
        // Reached only for item ids without a branch; false leaves the current selection
        // unchanged.
        false
    }

    /**
     * Enlarges the icon of the item at index and resets every other icon to the normal size. For
     * example, on a screen with density 2.0, 30dp becomes 60px and 24dp becomes 48px; toInt
     * truncates any fraction. This relies on the bar's first child being a
     * BottomNavigationMenuView and on each item having an R.id.icon ImageView, otherwise the casts
     * throw.
     */
    private fun increaseSize(index: Int) {
        val bnv = rootView!!.findViewById<View>(R.id.btm_nav_view) as BottomNavigationView
        val v = bnv.getChildAt(0)
        val bnmv = v as BottomNavigationMenuView
        (0 until bnmv.childCount)
                .map {
                    val item = bnmv.getChildAt(it).findViewById<View>(R.id.icon) as ImageView
                    val lp = item.layoutParams
                    val displayMetrics = resources.displayMetrics

                    //Set the size
                    if (it == index) {
                        lp.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics).toInt()
                        lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics).toInt()
                    } else {
                        lp.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, displayMetrics).toInt()
                        lp.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, displayMetrics).toInt()
                    }
                    // Assigning the params back makes the icon lay itself out again at the new
                    // size.
                    item.layoutParams = lp
                }
    }
}
