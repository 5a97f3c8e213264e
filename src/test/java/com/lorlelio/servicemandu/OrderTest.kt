/*
 * Exercises ordering: the path from a service list through PlaceOrderActivity to
 * OrderSuccessActivity, the history and notification tabs of MainActivity, push badges, time slot
 * and date rules, empty states and failed replies. Setup goes straight to ApiRequest through call,
 * so addresses and orders exist in stub before a screen loads them. The cached singletons
 * (AddressModel, OrderHistoryModel, NotificationModel and others) are set or cleared first to
 * decide whether a screen fetches or reuses what it holds. What a place screen would order is read
 * by opening its confirm dialog and dismissing it again.
 */
package com.lorlelio.servicemandu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.OrderSuccessActivity
import com.lorlelio.servicemandu.activity.PlaceOrderActivity
import com.lorlelio.servicemandu.activity.SubCatDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lorlelio.servicemandu.fragment.HomeFragmentNew
import com.lorlelio.servicemandu.fragment.menu.MoreFragment
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import com.lorlelio.servicemandu.model.order.PlaceOrderRequest
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.lorlelio.servicemandu.service.MyFirebaseMessagingService
import com.lorlelio.servicemandu.util.ApiRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

class OrderTest : ShopTest() {
    /**
     * The four slot buttons in screen order, matching names in timeSlotsByHourAndDateStrip index
     * for index.
     */
    private val slots = listOf(R.id.btnMorning, R.id.btnNon, R.id.btnEvening, R.id.btnNight)

    /**
     * Adds an address through the API under the signed-in session; default = true is what makes it
     * the one shown first in orderGoesToTheAddressShown.
     */
    private fun addAddress(name: String, default: Boolean = false) = call {
        ApiRequest().reqAddAddress(it, AddAddressRequest(name, "Ward 4, House 12", "Near the temple", "9811111111", "", session, name, default, 111))
    }

    /**
     * An order for service 101 at the address added last, for a fixed future date and the first
     * time slot.
     */
    private fun orderRequest() = PlaceOrderRequest(101, stub.addresses().last()["id"].asLong, session, "", "01-01-2031", "9am - 12pm")

    private fun order() {
        addAddress("Home")
        call { ApiRequest().reqPlaceOrder(it, orderRequest()) }
    }

    /** The main screen on the tab [tabId] after the user placed an order. */
    private fun afterAnOrder(tabId: Int) = openMain().also { order(); tab(it, tabId) }

    /**
     * OrderSuccessActivity gets the request as an extra and sends the order itself, which is why
     * refusedOrderSaysOopsAndTheButtonRetries counts stub's orders around it.
     */
    private fun success(req: PlaceOrderRequest) =
        start(OrderSuccessActivity::class.java, Intent(app, OrderSuccessActivity::class.java).putExtra("OrderRequest", req))

    /**
     * The cell at i must already be bound, or the !! fails; idle lets the strip and the slots
     * rebuild after the tap.
     */
    private fun pickDate(place: Activity, i: Int) {
        place.findViewById<RecyclerView>(R.id.rvDate).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.clMain).performClick()
        idle()
    }

    /**
     * btnChange opens the address picker tagged "Address"; scrolling to position 1 brings the
     * second row into layout before it is found by its text and tapped.
     */
    private fun pickAddress(place: PlaceOrderActivity, name: String) {
        place.click(R.id.btnChange)
        idle()
        val picker = (place.supportFragmentManager.findFragmentByTag("Address") as DialogFragment).view!!
        picker.findViewById<RecyclerView>(R.id.rvArea).scrollToPosition(1)
        idle()
        click(picker, name)
    }

    /**
     * The dialog tagged "confirm" shows what would be ordered; callers either confirm it or
     * dismiss it.
     */
    private fun confirm(place: PlaceOrderActivity): DialogFragment {
        place.click(R.id.btnPlaceOrder)
        idle()
        return place.supportFragmentManager.findFragmentByTag("confirm") as DialogFragment
    }

    /** The date and time slot (or, by its first line, the address) the confirm dialog would order. */
    private fun chosen(place: PlaceOrderActivity, field: Int = R.id.tvDateTime) = confirm(place).let { d ->
        d.view!!.findViewById<TextView>(field).text.lines().first().also { d.dismiss(); idle() }
    }

    /**
     * Taps the first Cancel found in the window, then the confirm button of the dialog that asks
     * about it.
     */
    private fun cancelFirst(main: MainActivity) {
        click(main.window.decorView, "Cancel")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        idle()
    }

    /**
     * A missing badge view gives null, which counts as no badge; only the text "1" counts as
     * badged.
     */
    private fun badged(main: MainActivity, tab: Int) = main.findViewById<View>(tab).findViewById<TextView>(R.id.badge_text_view)?.text == "1"

    /** A push with [title], or a data-only one. */
    private fun push(title: String?) {
        // The notification keys carry a title and body; without a title the bundle stays empty and
        // the message is data-only.
        val msg = Bundle().apply { if (title != null) { putString("gcm.n.e", "1"); putString("gcm.n.title", title); putString("gcm.n.body", "Your order 1001") } }
        // Robolectric builds and creates the service, which is handed the message directly; idle
        // then runs any UI work it posted.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(msg))
        idle()
    }

    @Test
    fun placeOrderFromServiceToSuccess() {
        signIn()
        // An empty address cache makes the place screen show its no-address prompt.
        AddressModel.setAddressListUniqueI(ArrayList())
        val list = serviceList(3, "Cleaning")
        waitFor { shows(list, "Sofa Cleaning") }
        click(list.window.decorView, "Sofa Cleaning")
        val detail = next(list, SubCatDetailActivity::class.java)
        // launch keeps the controller so the screen can be paused and resumed below.
        val c = launch(PlaceOrderActivity::class.java, started(detail.click(R.id.btnProceed), PlaceOrderActivity::class.java))
        val place = c.get()
        waitFor { shows(place, "We need an address to proceed.") }
        // Add new must open the address form marked as coming from the place screen.
        assertTrue(started(place.click(R.id.btnAddNew), AddAddressNewActivity::class.java).getBooleanExtra("addressIsPlace", false))
        // Addresses go in through the API behind the screen's back; pausing and resuming makes it
        // reload and show the first one.
        addAddress("Home")
        addAddress("Office")
        c.pause().resume()
        waitFor { shows(place, "Home, Home") }
        pickAddress(place, "Office")
        assertTrue(shows(place, "Office, Office"))
        pickDate(place, 1)
        place.findViewById<EditText>(R.id.etDetail).setText("Three seats")
        val dialog = confirm(place).view!!
        assertEquals("Sofa Cleaning", dialog.findViewById<TextView>(R.id.tvService).text.toString())
        dialog.findViewById<View>(R.id.btnConfirmOrder).performClick()
        val success = launch(OrderSuccessActivity::class.java, started(place, OrderSuccessActivity::class.java))
        waitFor { shows(success.get(), "Thank you!", "Order placed successfully") }
        val placed = stub.orders().size
        // a recreated screen keeps its answer and sends no second order
        val done = success.recreate().get()
        waitFor { shows(done, "Thank you!", "Order placed successfully") }
        assertEquals(placed, stub.orders().size)
        val o = stub.orders().last()
        // The order must carry the picked service, the address added last (Office, the one
        // picked), the typed description and the first slot, which is chosen by default on the
        // picked date.
        assertEquals(listOf("302", stub.addresses().last()["id"].asString, "Three seats", "9am - 12pm"),
                listOf("serviceId", "addressId", "description", "orderTime").map { o[it].asString })
        done.click(R.id.btnBackTry)
        idle()
        // Back from the success screen must close the whole chain of screens that led to the
        // order.
        assertTrue(listOf(done, place, detail, list).all { it.isFinishing })
    }

    /** After a pick, a resume or a reload shows the first address again, and the order goes to it. */
    @Test
    fun orderGoesToTheAddressShown() {
        signIn()
        AddressModel.setAddressListUniqueI(ArrayList())
        addAddress("Home")
        addAddress("Office")
        val c = launch(PlaceOrderActivity::class.java, Intent(app, PlaceOrderActivity::class.java).putExtra("serviceId", 101))
        val place = c.get()
        waitFor { shows(place, "Home, Home") }
        pickAddress(place, "Office")
        // After the pause and resume the screen is back on Home, and the confirm dialog agrees
        // with what it shows.
        c.pause().resume()
        assertEquals(true to "Home, Home", shows(place, "Home, Home") to chosen(place, R.id.tvAddress))
        pickAddress(place, "Office")
        // A new default address becomes the one shown after the next resume, replacing the earlier
        // pick.
        addAddress("Other", default = true)
        c.pause().resume()
        waitFor { shows(place, "Other, Other") }
        assertEquals("Other, Other", chosen(place, R.id.tvAddress))
        confirm(place).view!!.findViewById<View>(R.id.btnConfirmOrder).performClick()
        val done = next(place, OrderSuccessActivity::class.java)
        waitFor { shows(done, "Thank you!") }
        // The order goes to that shown address, the one added last.
        assertEquals(stub.addresses().last()["id"], stub.orders().last()["addressId"])
    }

    @Test
    fun orderHistoryListsAndCancels() {
        // An empty cache makes the history tab fetch and find the order just placed.
        OrderHistoryModel.setOrderHistoryUniqueInstance(ArrayList())
        val main = afterAnOrder(R.id.nav_history)
        assertTrue(shows(main, "Wash and Fold", "Pending", "Order id: " + stub.orders().last()["orderId"].asString, "Service on: Wed, 01 Jan 2031\nat 9am - 12pm"))
        // Cancelling must change both the row on screen and stub's record.
        cancelFirst(main)
        waitFor { shows(main, "Cancelled") }
        assertEquals("Cancelled", stub.orders().last()["status"].asString)
    }

    @Test
    fun notificationsListTheUsersNotes() {
        NotificationModel.setNotificationUniqueI(ArrayList())
        val main = afterAnOrder(R.id.nav_notification)
        assertTrue(shows(main, "Service request placed"))
        assertTrue(screen(main).any { it.startsWith("Your request for Wash and Fold") })
    }

    @Test
    fun pushMessagesBadgeTheirTabs() {
        val main = openMain()
        // Both caches are seeded so the test can see which one each push empties.
        OrderHistoryModel.setOrderHistoryUniqueInstance(arrayListOf(OrderHistoryModel()))
        NotificationModel.setNotificationUniqueI(arrayListOf(NotificationModel("Offer", "Old", "Offer", "01-01-2030")))
        // An order-status push badges history only and empties the history cache, leaving the one
        // cached notification.
        push("Service request approved")
        assertEquals(listOf(true, false), listOf(badged(main, R.id.nav_history), badged(main, R.id.nav_notification)))
        assertEquals(0 to 1, OrderHistoryModel.getOrderHistoryUniqueInstance().size to NotificationModel.getNotificationUniqueI().size)
        // An offer push badges notifications and empties their cache.
        push("Dashain offer: 30% off")
        assertTrue(badged(main, R.id.nav_notification) && NotificationModel.getNotificationUniqueI().isEmpty())
        // Opening each tab clears its badge.
        tab(main, R.id.nav_history)
        tab(main, R.id.nav_notification)
        assertFalse(badged(main, R.id.nav_history) || badged(main, R.id.nav_notification))
        // A data-only push, arriving while the account tab is shown, badges notifications.
        tab(main, R.id.nav_my_account)
        push(null)
        assertTrue(badged(main, R.id.nav_notification))
    }

    @Test
    fun timeSlotsByHourAndDateStrip() {
        AddressModel.setAddressListUniqueI(arrayListOf(AddressModel()))
        // The date n days from now in the default zone, in the strip's dd-MM-yyyy form.
        val day = { n: Int -> SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().apply { add(Calendar.DATE, n) }.time) }
        val names = listOf("9am - 12pm", "12pm - 3pm", "3pm - 6pm", "6pm - 9pm")
        // TimeZone.setDefault is JVM-wide, so the old zone is kept here and restored in finally
        // for later tests.
        val zone = TimeZone.getDefault()
        try {
            // today at half past each hour: a slot stays open until an hour before it ends, and the first open one is chosen
            for ((hour, open) in listOf(10 to 4, 13 to 3, 16 to 2, 19 to 1, 22 to 0)) {
                // Picks a zone offset that makes the local clock read hour:30: the wanted ms of
                // the day minus the current UTC ms of the day, moved into -12 h..+12 h by
                // floorMod. For hour 10 at 04:00 UTC: 37,800,000 − 14,400,000 = 23,400,000; adding
                // 43,200,000 gives 66,600,000, which the mod keeps; subtracting 43,200,000 gives
                // +6.5 h, so local time is 10:30.
                TimeZone.setDefault(SimpleTimeZone(Math.floorMod((hour * 60 + 30) * 60000 - (System.currentTimeMillis() % 86400000).toInt() + 43200000, 86400000) - 43200000, "Here"))
                val place = start(PlaceOrderActivity::class.java, Intent(app, PlaceOrderActivity::class.java).putExtra("serviceId", 101))
                // The last open slots are the enabled ones: at 16:30 open is 2, giving false,
                // false, true, true.
                assertEquals((0..3).map { it >= 4 - open }, slots.map { place.findViewById<View>(it).isEnabled })
                // The first open slot is names[4 − open]; at 22:30 none is open, getOrElse gives
                // "" and only the date is chosen.
                assertEquals(day(0) + ", " + names.getOrElse(4 - open) { "" }, chosen(place))
            }
            val place = start(PlaceOrderActivity::class.java, Intent(app, PlaceOrderActivity::class.java).putExtra("serviceId", 101))
            val strip = place.findViewById<RecyclerView>(R.id.rvDate)
            // 30 days, or 31 when the clock ticks between the strip's two reads of it; a pick rebuilds it without repeats
            fun days() = strip.adapter!!.itemCount in 30..31
            assertTrue(days())
            // Picking a later day rebuilds the strip, which must keep its length.
            pickDate(place, 2)
            assertTrue(days())
            val white = ContextCompat.getColor(app, R.color.textWhite)
            // Among the first three cells, only the picked third one has white text.
            assertEquals(listOf(false, false, true), (0..2).map {
                strip.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvDate).currentTextColor == white
            })
            // On a later day every slot is open, and the first one stays chosen until another is
            // tapped.
            assertTrue(slots.all { place.findViewById<View>(it).isEnabled })
            assertEquals(day(2) + ", 9am - 12pm", chosen(place))
            place.click(R.id.btnNight)
            assertEquals(day(2) + ", 6pm - 9pm", chosen(place))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun emptyListsShowTheirEmptyState() {
        // Empty caches make both tabs fetch; each must show its empty-state text.
        OrderHistoryModel.setOrderHistoryUniqueInstance(ArrayList())
        NotificationModel.setNotificationUniqueI(ArrayList())
        val main = openMain()
        tab(main, R.id.nav_notification)
        assertTrue(shows(main, "No notifications yet"))
        tab(main, R.id.nav_history)
        assertTrue(shows(main, "No orders yet: place one today"))
        // The history tab's button goes back to the home fragment.
        main.click(R.id.btnPlaceToday)
        idle()
        assertTrue(shown(main, R.id.frameMainServices) is HomeFragmentNew)
        // Service list 5 has nothing to show, so the screen must toast "Not found".
        serviceList(5, "Painting")
        waitFor { toast() == "Not found" }
    }

    @Test
    fun refusedOrderSaysOopsAndTheButtonRetries() {
        signIn()
        addAddress("Home")
        val before = stub.orders().size
        // A 200 reply with an error code in its body still counts as refused: the success screen
        // shows Oops and the body's message.
        val done = answering(200, """{"code":"E08","message":"No staff free at that time"}""") {
            success(orderRequest()).also { a -> waitFor { shows(a, "Oops!", "No staff free at that time") } }
        }
        // Outside answering, the retry button sends again and stub records exactly one more order.
        done.click(R.id.btnBackTry)
        waitFor { shows(done, "Thank you!") }
        assertEquals(before + 1, stub.orders().size)
    }

    /** Screens left while their request is out: its late failure shows nothing and stops nothing. */
    @Test
    fun screensLeftBeforeTheirRequestFailsStayQuiet() {
        val main = openMain()
        // Emptied caches make every screen below fetch, so each has a request out when it is left.
        listOf(CategoryModel.getServiceListUniqueI(), OrderHistoryModel.getOrderHistoryUniqueInstance(),
            NotificationModel.getNotificationUniqueI(), AreaModel.getRegionListUniqueI()).forEach { it.clear() }
        val form = start(AddAddressNewActivity::class.java)
        // Every reply is a 404, held back by a delay of 300 so that every screen below is left
        // before its failure arrives.
        answering(404, "", delay = 300) {
            // Each tab is selected in turn, leaving the one before while its fetch is out; More is
            // the tab left shown.
            for (id in listOf(R.id.nav_history, R.id.nav_notification, R.id.nav_my_account, R.id.nav_more)) {
                main.findViewById<BottomNavigationView>(R.id.btm_nav_view).selectedItemId = id
                idle()
            }
            serviceList(1, "Laundry").finish()
            form.click(R.id.etRegion)
            idle()
            (form.supportFragmentManager.fragments.last() as DialogFragment).view!!.findViewById<View>(R.id.btnClose).performClick()
            // Toasts so far are dropped; the sleep outlasts the delay so the failures arrive, and
            // idle runs their callbacks.
            ShadowToast.reset()
            Thread.sleep(1000)
            idle()
        }
        // No late failure may toast or move the main screen off More.
        assertEquals("", toast())
        assertTrue(shown(main, R.id.frameMainServices) is MoreFragment)
    }

    @Test
    fun failedRequestsSayWhyOnEachScreen() {
        OrderHistoryModel.setOrderHistoryUniqueInstance(ArrayList())
        NotificationModel.setNotificationUniqueI(ArrayList())
        val main = afterAnOrder(R.id.nav_history)
        // A copy of the placed order, used to reseed the history cache for the cancel case.
        val orders = ArrayList(OrderHistoryModel.getOrderHistoryUniqueInstance())
        serviceList(1, "Laundry").also { l -> waitFor { shows(l, "Wash and Fold") } }
        // each screen, and whether it tells by a toast
        val screens = listOf<Pair<() -> Activity, Boolean>>(
            { serviceList(2, "Dry Clean") } to true,
            { start(SubCatDetailActivity::class.java) } to true,
            { start(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("morePosition", 100)) } to false,
            { success(orderRequest()) } to false,
            { CategoryModel.setServiceListUniqueI(ArrayList()); tab(main, R.id.nav_my_account); main } to false,
            { tab(main, R.id.nav_notification); main } to true,
            { OrderHistoryModel.setOrderHistoryUniqueInstance(ArrayList()); tab(main, R.id.nav_history); main } to true,
            { OrderHistoryModel.setOrderHistoryUniqueInstance(ArrayList(orders)); tab(main, R.id.nav_history); cancelFirst(main); main } to true)
        // For each failed reply, every screen is opened again and must report that reply's
        // message, by toast or as text on screen; startsWith also accepts messages that go on with
        // more text.
        for ((status, body, message) in replies) answering(status, body) {
            for ((open, byToast) in screens) {
                // Resetting first keeps a toast from the previous screen from matching.
                ShadowToast.reset()
                val a = open()
                waitFor { if (byToast) toast().startsWith(message) else screen(a).any { it.startsWith(message) } }
            }
        }
    }
}
