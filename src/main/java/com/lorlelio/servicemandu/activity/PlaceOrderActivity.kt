/*
 * Lets the user pick a date, a time slot and a service address for a service order, then passes
 * those choices to a confirmation dialog. onCreate builds a sideways list of upcoming dates
 * through loadDate and getDateList. Each date pick goes through onSelected, which rebuilds that
 * list and reruns setUpTimeSlot, and setUpTimeSlot enables or disables the four slot buttons by
 * the current time of day. The address on screen comes from the shared AddressModel list; when
 * that list is missing or empty, onResume asks ApiRequest for it and the reply is handled in
 * onListSuccess or onListFail. A local order-placed broadcast closes the screen; its receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.lorlelio.servicemandu.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.OrderDateAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.CustomEditText
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.fragment.order.dialogs.AddressListDFragment
import com.lorlelio.servicemandu.fragment.order.dialogs.ConfirmOrderDFragment
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_PLACED
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.order.OrderDateModel
import com.lorlelio.servicemandu.util.AddressListListener
import com.lorlelio.servicemandu.util.AddressListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.DateSelector
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Listens for the address fetch result (onListSuccess, onListFail), date taps (onSelected) and
 * address picks (onAddressSelected).
 */
class PlaceOrderActivity : AppCompatActivity(), AddressListListener, DateSelector, AddressListener {
    /**
     * Read from the "serviceId" intent extra in onCreate, 0 when absent, and forwarded unchanged
     * to the confirm dialog.
     */
    private var serviceId = 0
    /**
     * Holds one of the four slot labels, such as "9am - 12pm", or is empty after selectNoTime ran
     * because no slot is left today.
     */
    private var selectedTime = ""
    /**
     * Kept in dd-MM-yyyy form so setUpTimeSlot can compare it as a string with today's date
     * formatted the same way.
     */
    private var selectedDate = ""
    /**
     * getDateList appends to this list and returns the same object, which is also what the adapter
     * shows. It must therefore be cleared before each rebuild, as onSelected does, or every date
     * would appear twice.
     */
    private var datesInRange = ArrayList<OrderDateModel>()
    /**
     * Closes this screen when the order-placed local broadcast arrives, so the user does not come
     * back to a form for an order that was already placed.
     */
    private val placeOrderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }
    /**
     * Index into datesInRange of the chosen date; 0 is today, because getDateList starts at the
     * current day.
     */
    private var selPosition = 0
    private var selAddressId: Long = 0
    /**
     * Only assigned in onResume, right before the session id is read from it.
     */
    var sessionPrefs: SharedPreferences? = null
    /**
     * Index of the shown address in AddressModel's list. onResume and onListSuccess reset it to 0,
     * and onAddressSelected sets it to the picked row.
     */
    private var selAddressPosition: Int = 0
    /**
     * Created in onCreate. onResume, onListSuccess and onListFail dereference it with !!, which
     * relies on onCreate having run first, as the activity lifecycle ensures.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before any findViewById below, since each of those calls looks
        // up views inside it.
        setContentView(R.layout.activity_place_order)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(
                ContextCompat.getDrawable(this, R.drawable.ic_back))
        loadingDialog = LoadingDialog(this)
        // Paired with unregisterReceiver in onDestroy; both calls use the same receiver object.
        LocalBroadcastManager.getInstance(this).registerReceiver(placeOrderReceiver,
                IntentFilter(BROADCAST_ORDER_PLACED))
        findViewById<BoldFontTV>(R.id.tvNavTitle)
                .setText("Appointment Detail")
        serviceId = intent.getIntExtra("serviceId", 0)
        // Opens the add-address screen. When the user comes back, onResume runs again and reads
        // the address list from AddressModel.
        findViewById<CustomButton>(R.id.btnAddNew).setOnClickListener({
            val intent = Intent(this, AddAddressNewActivity::class.java)
            intent.putExtra("addressIsPlace", true)
            startActivity(intent)
        })
        findViewById<CustomButton>(R.id.btnChange).setOnClickListener { showAddressDialog() }
        // Runs before the slot listeners are attached. That is fine, because setUpTimeSlot only
        // changes button state and never relies on the click handlers.
        loadDate()
        findViewById<CustomButton>(R.id.btnMorning).setOnClickListener { selectMorning() }
        findViewById<CustomButton>(R.id.btnNon).setOnClickListener { selectNoon() }
        findViewById<CustomButton>(R.id.btnEvening).setOnClickListener { selectEvening() }
        findViewById<CustomButton>(R.id.btnNight).setOnClickListener { selectNight() }
        // Only a non-empty address list lets the confirm dialog open; this activity itself never
        // sends the order.
        findViewById<CustomButton>(R.id.btnPlaceOrder).setOnClickListener({
            Log.i("PlaceOrder", selectedDate + " " + selectedTime)
            if (AddressModel.getAddressListUniqueI()!!.size != 0)
                showConfirmDialog()
            else
                showErrorMessage("We need an address to continue!")
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // LocalBroadcastManager keeps each registered receiver, so without this call the receiver
        // would outlive the activity it closes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(placeOrderReceiver)
    }

    /**
     * Packs the current selections into fragment arguments. selectedTime and the etDetail text are
     * passed as they are, even when empty.
     */
    private fun showConfirmDialog() {
        val confirmOrderDFragment = ConfirmOrderDFragment()
        val bundle = Bundle()
        // This is passed as the index into AddressModel's list, not the address id: the row the
        // screen shows.
        bundle.putInt("selAddressPosition", selAddressPosition)
        bundle.putInt("serviceId", serviceId)
        bundle.putString("selectedTime", selectedTime)
        bundle.putString("selectedDate", selectedDate)
        bundle.putString("serviceDetail",
                findViewById<CustomEditText>(R.id.etDetail).getText().toString())
        confirmOrderDFragment.setArguments(bundle)
        confirmOrderDFragment.show(supportFragmentManager, "confirm")
    }


    /**
     * Marks the 9am - 12pm slot as chosen: its button gets the selected background with white
     * text, and the other three go back to the enabled background with dark text. selectNoon,
     * selectEvening and selectNight repeat this pattern for their own slot, so exactly one button
     * is highlighted after any of them.
     */
    private fun selectMorning() {
        selectedTime = "9am - 12pm"
        findViewById<CustomButton>(R.id.btnMorning).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_selected))
        findViewById<CustomButton>(R.id.btnMorning).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnNon).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNon).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnEvening).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnEvening).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnNight).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNight).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
    }

    /**
     * Same pattern as selectMorning, with the 12pm - 3pm button highlighted.
     */
    private fun selectNoon() {
        selectedTime = "12pm - 3pm"
        findViewById<CustomButton>(R.id.btnNon).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_selected))
        findViewById<CustomButton>(R.id.btnNon).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnMorning).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnMorning).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnEvening).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnEvening).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnNight).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNight).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
    }

    /**
     * Same pattern as selectMorning, with the 3pm - 6pm button highlighted.
     */
    private fun selectEvening() {
        selectedTime = "3pm - 6pm"
        findViewById<CustomButton>(R.id.btnEvening).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_selected))
        findViewById<CustomButton>(R.id.btnEvening).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnMorning).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnMorning).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnNon).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNon).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnNight).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNight).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
    }

    /**
     * Same pattern as selectMorning, with the 6pm - 9pm button highlighted.
     */
    private fun selectNight() {
        selectedTime = "6pm - 9pm"
        findViewById<CustomButton>(R.id.btnNight).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_selected))
        findViewById<CustomButton>(R.id.btnNight).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnMorning).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnMorning).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnNon).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNon).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
        findViewById<CustomButton>(R.id.btnEvening).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnEvening).setTextColor(
                ContextCompat.getColor(this, R.color.textDark))
    }

    /**
     * Clears selectedTime and gives all four buttons the plain enabled background. setUpTimeSlot
     * calls it when today is chosen and it is already 20:00 or later.
     */
    private fun selectNoTime() {
        selectedTime = ""
        findViewById<CustomButton>(R.id.btnNight).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNight).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnMorning).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnMorning).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnNon).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnNon).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
        findViewById<CustomButton>(R.id.btnEvening).setBackground(
                ContextCompat.getDrawable(this, R.drawable.bg_card_enable))
        findViewById<CustomButton>(R.id.btnEvening).setTextColor(
                ContextCompat.getColor(this, R.color.textWhite))
    }

    /**
     * This get current time and set GUI according to it.
     * before 1100 -> activate all
     * 1100-1400 -> activate 12-3, 3-6, 6-9
     * 1400-1700 -> activate 3-6, 6-9
     * 1700-2000 -> activate 6-9
     * from 2000 ->  none
     */
    private fun setUpTimeSlot() {
        // Both sides use dd-MM-yyyy, so the time limits apply only when the chosen date is today,
        // which is entry 0 from getDateList. Any other date takes the else branch, with every slot
        // enabled.
        if (SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(
                        Date()) == selectedDate) {
            val currentTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                    Date())
            // The formatted current time and the four limits are parsed with one pattern, so they
            // all land on the same day and the before() checks compare time of day only. Example:
            // at 13:30, now is not before 11:00 but is before 14:00, so the morning button is
            // disabled and the noon slot is selected.
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            try {
                val now = simpleDateFormat.parse(currentTime)
                val date_1100 = simpleDateFormat.parse("11:00")
                val date_1400 = simpleDateFormat.parse("14:00")
                val date_1700 = simpleDateFormat.parse("17:00")
                val date_2000 = simpleDateFormat.parse("20:00")
                // Each limit sits one hour before the end of its slot (11:00 for 9am - 12pm, 14:00
                // for 12pm - 3pm, and so on). A slot stays bookable today until that point, and
                // the earliest slot still open is preselected.
                if (now.before(date_1100)) {
                    selectMorning()
                    activateAllTimeButton()
                } else if (now.before(date_1400)) {
                    findViewById<CustomButton>(R.id.btnMorning).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNon).setEnabled(true)
                    findViewById<CustomButton>(R.id.btnEvening).setEnabled(true)
                    findViewById<CustomButton>(R.id.btnNight).setEnabled(true)
                    selectNoon()
                } else if (now.before(date_1700)) {
                    findViewById<CustomButton>(R.id.btnMorning).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNon).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnEvening).setEnabled(true)
                    findViewById<CustomButton>(R.id.btnNight).setEnabled(true)
                    selectEvening()
                } else if (now.before(date_2000)) {
                    findViewById<CustomButton>(R.id.btnMorning).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNon).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnEvening).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNight).setEnabled(true)
                    selectNight()
                } else { // dont have enough time
                    findViewById<CustomButton>(R.id.btnMorning).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNon).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnEvening).setEnabled(false)
                    findViewById<CustomButton>(R.id.btnNight).setEnabled(false)
                    selectNoTime()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else { // not today
            // For a future date the morning slot is preselected. Because loadDate runs this on
            // every date change, a time picked earlier is replaced whenever the date changes.
            selectMorning()
            activateAllTimeButton()
        }
    }

    /**
     * Undoes the disabling that setUpTimeSlot applies for today, so switching from today to
     * another date makes every slot usable again.
     */
    private fun activateAllTimeButton() {
        findViewById<CustomButton>(R.id.btnMorning).setEnabled(true)
        findViewById<CustomButton>(R.id.btnNon).setEnabled(true)
        findViewById<CustomButton>(R.id.btnEvening).setEnabled(true)
        findViewById<CustomButton>(R.id.btnNight).setEnabled(true)
    }

    /**
     * Runs after onCreate and again each time the user returns to this screen, for example from
     * the add-address screen.
     */
    override fun onResume() {
        super.onResume()
        // Reuses AddressModel's list when it has entries, shows its first item and resets
        // selAddressPosition to 0. Returning to this screen therefore shows the first address
        // again, even if another one was picked earlier.
        if (AddressModel.getAddressListUniqueI() != null) {
            val list = AddressModel.getAddressListUniqueI()
            if (list!!.size > 0) {
                // we have address list
                findViewById<BoldFontTV>(R.id.tvAddressType).setText(
                        AddressModel.getAddressListUniqueI()!!.get(0).name + ", " +
                                AddressModel.getAddressListUniqueI()!!.get(0).addressType)
                // The second phone number is appended only when it is non-null and non-empty,
                // giving text like "street\ncity, area, landmark\nmobile, alternate". Otherwise
                // the last line holds the mobile number alone.
                if (AddressModel.getAddressListUniqueI()!!.get(
                                0).alternateMobileNo != null && AddressModel.getAddressListUniqueI(
                                )!!.get(0).alternateMobileNo.length > 0)
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(
                            AddressModel.getAddressListUniqueI()!!.get(0).address + "\n" +
                                    AddressModel.getAddressListUniqueI()!!.get(
                                            0).cityName + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(0).areaName + ", " +
                                    AddressModel.getAddressListUniqueI()!!.get(
                                            0).landmark + "\n" + AddressModel.getAddressListUniqueI(
                                    )!!.get(0).mobileNo + ", " +
                                    AddressModel.getAddressListUniqueI()!!.get(0).alternateMobileNo)
                else
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(AddressModel.getAddressListUniqueI()!!.get(0).address + "\n" +
                            AddressModel.getAddressListUniqueI()!!.get(0).cityName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).areaName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).landmark + "\n" + AddressModel.getAddressListUniqueI()!!.get(
                                    0).mobileNo)
                findViewById<CustomButton>(R.id.btnChange).setVisibility(View.VISIBLE)
                findViewById<CustomButton>(R.id.btnAddNew).setVisibility(View.GONE)
                selAddressPosition = 0
            } else {
                // Shows the loading dialog, which onListSuccess or onListFail hides. The session
                // id falls back to an empty string when the preference is missing.
                loadingDialog!!.showDialog()
                sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                val apiRequest = ApiRequest()
                val basicAPIRequest = BasicAPIRequest(
                        sessionPrefs!!.getString(PREF_SESSION_ID, ""))
                // This activity is passed in as the AddressListListener, so onListSuccess and
                // onListFail below are its callbacks.
                apiRequest.reqListAddress(this, basicAPIRequest)
            }
        } else {
            // Same fetch as the empty-list branch, used when AddressModel holds no list at all.
            loadingDialog!!.showDialog()
            sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            val apiRequest = ApiRequest()
            val basicAPIRequest = BasicAPIRequest(
                    sessionPrefs!!.getString(PREF_SESSION_ID, ""))
            apiRequest.reqListAddress(this, basicAPIRequest)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; every other
        // item goes to the default handling.
        return if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    /**
     * Shows the first address as onResume does, but also makes the heading and address views
     * visible again, since the empty branches below hide them.
     */
    override fun onListSuccess() {
        loadingDialog!!.hideDialog()
        // After a fetch, the first address becomes the default: selAddressId and
        // selAddressPosition both point at it.
        if (AddressModel.getAddressListUniqueI() != null) {
            val list = AddressModel.getAddressListUniqueI()
            if (list!!.size > 0) {
                // we have address list
                findViewById<BoldFontTV>(R.id.tvAddressType).setText(
                        AddressModel.getAddressListUniqueI()!!.get(0).name + ", " +
                                AddressModel.getAddressListUniqueI()!!.get(0).addressType)
                if (AddressModel.getAddressListUniqueI()!!.get(
                                0).alternateMobileNo != null && AddressModel.getAddressListUniqueI(
                                )!!.get(0).alternateMobileNo.length > 0)
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(AddressModel.getAddressListUniqueI()!!.get(0).address + "\n" +
                            AddressModel.getAddressListUniqueI()!!.get(0).cityName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).areaName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).landmark + "\n" + AddressModel.getAddressListUniqueI()!!.get(
                                    0).mobileNo + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).alternateMobileNo)
                else
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(AddressModel.getAddressListUniqueI()!!.get(0).address + "\n" +
                            AddressModel.getAddressListUniqueI()!!.get(0).cityName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).areaName + ", " +
                            AddressModel.getAddressListUniqueI()!!.get(0).landmark + "\n" + AddressModel.getAddressListUniqueI()!!.get(
                                    0).mobileNo)
                findViewById<CustomButton>(R.id.btnChange).setVisibility(View.VISIBLE)
                findViewById<CustomButton>(R.id.btnAddNew).setVisibility(View.GONE)

                findViewById<BoldFontTV>(R.id.tvProviding).setText("Providing service at")
                findViewById<BoldFontTV>(R.id.tvAddressType).setVisibility(View.VISIBLE)
                findViewById<RegularFontTV>(R.id.tvAddressDetails).setVisibility(View.VISIBLE)
                findViewById<BoldFontTV>(R.id.tvProviding).setTextColor(
                        ContextCompat.getColor(this, R.color.mark_green))
                selAddressId = AddressModel.getAddressListUniqueI()!!.get(0).id
                selAddressPosition = 0
            } else {
                // With no address, the details are hidden, the heading becomes a red prompt and
                // only the add-new button is offered. This matches the place-order click, which
                // also refuses to continue with an empty list.
                findViewById<BoldFontTV>(R.id.tvAddressType).setVisibility(View.GONE)
                findViewById<RegularFontTV>(R.id.tvAddressDetails).setVisibility(View.GONE)
                findViewById<BoldFontTV>(R.id.tvProviding).setText(
                        "We need an address to proceed.")
                findViewById<BoldFontTV>(R.id.tvProviding).setTextColor(
                        ContextCompat.getColor(this, R.color.mark_red))
                findViewById<CustomButton>(R.id.btnChange).setVisibility(View.GONE)
                findViewById<CustomButton>(R.id.btnAddNew).setVisibility(View.VISIBLE)
            }
        } else {
            findViewById<BoldFontTV>(R.id.tvAddressType).setVisibility(View.GONE)
            findViewById<RegularFontTV>(R.id.tvAddressDetails).setVisibility(View.GONE)
            findViewById<BoldFontTV>(R.id.tvProviding).setText(
                    "We need an address to proceed.")
            findViewById<BoldFontTV>(R.id.tvProviding).setTextColor(
                    ContextCompat.getColor(this, R.color.mark_red))
            findViewById<CustomButton>(R.id.btnChange).setVisibility(View.GONE)
            findViewById<CustomButton>(R.id.btnAddNew).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Hides the loading dialog and shows the server's message; the address area keeps whatever it
     * displayed before.
     */
    override fun onListFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    /**
     * Builds the date list from now to thirty days ahead and attaches a fresh adapter marked with
     * selPosition. It then reads the chosen date and recomputes the slots. onSelected calls it
     * again after clearing the list.
     */
    private fun loadDate() {
        val c = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // End bound of the range. getDateList stops before it, so today is the first entry and the
        // last lies about thirty days later.
        endDate.add(Calendar.DATE, 30)
        val startDate = c.getTime()
        val dates = getDateList(startDate, endDate.getTime())
        // This activity, which implements DateSelector through onSelected, is passed to the
        // adapter together with the selected index.
        val adapter = OrderDateAdapter(dates, selPosition, this)
        findViewById<RecyclerView>(R.id.rvDate).setAdapter(adapter)
        // A single horizontal row, so the dates scroll sideways.
        val layoutManager = GridLayoutManager(this, 1, RecyclerView.HORIZONTAL,
                false)
        findViewById<RecyclerView>(R.id.rvDate).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.rvDate).setHasFixedSize(true)
        // A replaced adapter starts from the beginning of the list, so for any pick except the
        // first the list scrolls to the item just after the chosen one.
        if (selPosition != 0)
            findViewById<RecyclerView>(R.id.rvDate).smoothScrollToPosition(selPosition + 1)
        // datesInRange is the same list object as dates, so selPosition indexes exactly what the
        // adapter shows.
        selectedDate = datesInRange.get(selPosition).value
        setUpTimeSlot()
    }

    /**
     * Walks day by day from startDate while it is still strictly before endDate. For each day it
     * appends one OrderDateModel with a three-letter weekday label, the two-digit day number, the
     * month abbreviation, the full dd-MM-yyyy value and false. For example, a Monday that falls on
     * the 5th gives the label "Mon" and the day "05".
     */
    private fun getDateList(startDate: Date,
            endDate: Date): ArrayList<OrderDateModel> {
        val cal1 = GregorianCalendar()
        cal1.time = startDate
        val cal2 = GregorianCalendar()
        cal2.time = endDate
        while (cal1.before(cal2)) {
            val date = cal1.time
            // The label comes from the calendar's day of week rather than a locale-aware format,
            // so it stays "Sun" to "Sat" on any device. The "MMM" month text follows the default
            // locale.
            when (cal1.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> datesInRange.add(
                        OrderDateModel("Sun", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.MONDAY -> datesInRange.add(
                        OrderDateModel("Mon", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.TUESDAY -> datesInRange.add(
                        OrderDateModel("Tue", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.WEDNESDAY -> datesInRange.add(
                        OrderDateModel("Wed", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.THURSDAY -> datesInRange.add(
                        OrderDateModel("Thu", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.FRIDAY -> datesInRange.add(
                        OrderDateModel("Fri", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
                Calendar.SATURDAY -> datesInRange.add(
                        OrderDateModel("Sat", SimpleDateFormat(
                                "dd").format(date.time), SimpleDateFormat(
                                "MMM").format(date.time),
                                SimpleDateFormat("dd-MM-yyyy").format(date.time),
                                false))
            }
            // Moves forward one calendar day while keeping the time of day, so the final
            // comparison with endDate is made at the same clock time.
            cal1.add(Calendar.DATE, 1)
        }
        // Returns the field itself, not a new list.
        return datesInRange
    }

    /**
     * The order matters. The field is set first so that loadDate marks and reads the new date, and
     * datesInRange is cleared first because getDateList appends. The rebuild also reruns
     * setUpTimeSlot, which resets the time slot to the default for the new date.
     */
    override fun onSelected(selPosition: Int) {
        this.selPosition = selPosition
        findViewById<RecyclerView>(R.id.rvDate).removeAllViews()
        datesInRange.clear()
        loadDate()
    }

    /**
     * onAddressSelected, from AddressListener, is where a chosen position updates this screen.
     */
    private fun showAddressDialog() {
        val dFragment = AddressListDFragment()
        dFragment.show(supportFragmentManager, "Address")
    }

    /**
     * position indexes AddressModel's list, the same list the confirm dialog receives through
     * selAddressPosition. The row is shown with the same text layout as in onResume, and both its
     * id and its position are kept.
     */
    override fun onAddressSelected(position: Int) {
        if (AddressModel.getAddressListUniqueI() != null) {
            val list = AddressModel.getAddressListUniqueI()
            if (list!!.size > 0) {
                // we have address list
                findViewById<BoldFontTV>(R.id.tvAddressType).setText(
                        AddressModel.getAddressListUniqueI()!!.get(
                                position).name + ", " + AddressModel.getAddressListUniqueI()!!.get(
                                position).addressType)
                if (AddressModel.getAddressListUniqueI()!!.get(
                                position).alternateMobileNo != null && AddressModel.getAddressListUniqueI(
                                )!!.get(position).alternateMobileNo.length > 0)
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(
                            AddressModel.getAddressListUniqueI()!!.get(
                                    position).address + "\n" + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).cityName + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).areaName + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).landmark + "\n" + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).mobileNo + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).alternateMobileNo)
                else
                    findViewById<RegularFontTV>(R.id.tvAddressDetails).setText(
                            AddressModel.getAddressListUniqueI()!!.get(
                                    position).address + "\n" + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).cityName + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).areaName + ", " + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).landmark + "\n" + AddressModel.getAddressListUniqueI(
                                    )!!.get(
                                    position).mobileNo)
                findViewById<CustomButton>(R.id.btnChange).setVisibility(View.VISIBLE)
                findViewById<CustomButton>(R.id.btnAddNew).setVisibility(View.GONE)

                findViewById<BoldFontTV>(R.id.tvProviding).setText("Providing service at")
                findViewById<BoldFontTV>(R.id.tvAddressType).setVisibility(View.VISIBLE)
                findViewById<RegularFontTV>(R.id.tvAddressDetails).setVisibility(View.VISIBLE)
                findViewById<BoldFontTV>(R.id.tvProviding).setTextColor(
                        ContextCompat.getColor(this, R.color.mark_green))
                selAddressId = AddressModel.getAddressListUniqueI()!!.get(position).id
                selAddressPosition = position
            } else
                showErrorMessage("Error!! Please try gain later")
        } else
            showErrorMessage("Error!! Please try gain later")
    }
}
