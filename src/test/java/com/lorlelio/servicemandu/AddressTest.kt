package com.lorlelio.servicemandu

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.lorlelio.servicemandu.activity.AddAddressActivity
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.activity.AddressListActivity
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.MapActivity
import com.lorlelio.servicemandu.fragment.order.dialogs.AreaListDFragment
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Job 20: the address list, the form with its pickers, edit, delete, and the older form. */
class AddressTest : AppTest() {

    @Before
    fun clearModels() {
        // One LocalBroadcastManager serves the process: drop the one whose receivers earlier tests' list screens left.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        AddressModel.setAddressListUniqueI(null)
        AreaModel.setRegionListUniqueI(null)
    }

    private fun addressList() = Robolectric.buildActivity(DetailActivity::class.java,
        Intent(app, DetailActivity::class.java).putExtra("morePosition", 0)).setup()

    private fun shown(a: AppCompatActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(a: AppCompatActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps [field], picks [name] (if given) in the picker that opens and returns that picker's title. */
    private fun pick(form: AppCompatActivity, field: Int, name: String?): String {
        form.findViewById<View>(field).performClick()
        advance(10)
        val picker = form.supportFragmentManager.fragments.filterIsInstance<AreaListDFragment>().last().view!!
        val rv = picker.findViewById<RecyclerView>(R.id.rvArea)
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        val title = picker.findViewById<TextView>(R.id.tvTitle).text.toString()
        (if (name == null) picker.findViewById(R.id.btnClose) else row(rv, text = name)).performClick()
        advance(10)
        return title
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        signedIn()
        val controller = addressList()
        val list = controller.get()
        waitFor { shown(list, R.id.llNothing) }
        assertEquals("We don't have your address\nWe need one to book a service.", text(list, R.id.tvNothing))

        list.findViewById<View>(R.id.btnAddAddress).performClick()
        val form = next(list, AddAddressNewActivity::class.java)
        fill(form, R.id.etFName to "Asha Rai", R.id.etMobile to "9800000001",
            R.id.etAddressDetail to "House 12, Lane 4", R.id.etLandMark to "Near the temple")
        pick(form, R.id.etRegion, "Bagmati")
        pick(form, R.id.etCity, "Kathmandu")
        pick(form, R.id.etArea, "Thamel")
        form.findViewById<View>(R.id.radioHome).performClick()
        form.findViewById<View>(R.id.switchDefault).performClick()
        form.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { form.isFinishing }
        val id = stub.addresses().last()["id"].asLong
        fun stored() = stub.addresses().single { it["id"].asLong == id }
        assertEquals(listOf("Asha Rai", "Home", "112", "true"),
            listOf("name", "addressType", "areaId", "defaultAddress").map { stored()[it].asString })

        controller.pause().resume()
        val rv = list.findViewById<RecyclerView>(R.id.rvAddress)
        waitFor { rv.adapter?.itemCount == 1 }
        assertTrue(texts(row(rv, 0)).containsAll(listOf("Home", "House 12, Lane 4", "Thamel,\nKathmandu, Bagmati")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_address, 0)
        advance(10)
        for (host in listOf(main, Robolectric.buildActivity(AddressListActivity::class.java).setup())) {
            assertTrue(texts(row(host.get().findViewById(R.id.rvAddress), 0)).contains("House 12, Lane 4"))
            host.pause().stop().destroy()
        }

        row(rv, 0).findViewById<View>(R.id.ibtnEditAddress).performClick()
        val edit = next(list, AddAddressNewActivity::class.java)
        assertEquals(listOf("Asha Rai", "Bagmati", "Kathmandu", "Thamel", "Near the temple"),
            listOf(R.id.etFName, R.id.etRegion, R.id.etCity, R.id.etArea, R.id.etLandMark).map { text(edit, it) })
        fill(edit, R.id.etLandMark to "Opposite the school")
        edit.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { edit.isFinishing }
        assertEquals("Opposite the school", stored()["landmark"].asString)
        controller.pause().resume()
        waitFor { rv.adapter?.itemCount == 1 && texts(row(rv, 0)).contains("Opposite the school") }

        row(rv, 0).findViewById<View>(R.id.ibtnDeleteAddress).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { shown(list, R.id.llNothing) }
        assertTrue(stub.addresses().none { it["id"].asLong == id })
    }

    /** The form's checks in their order, and each picker sending the user to the earliest one still missing. */
    @Test
    fun formChecksAndPickerOrder() {
        signedIn()
        val form = start(AddAddressNewActivity::class.java)
        fun submit(error: String) {
            form.findViewById<View>(R.id.btnContinue).performClick()
            assertEquals(error, shownError(form))
        }
        val region = "Select a Region from the list below"
        val city = "Select a City from the list below"
        submit("tilFName: This field is required")
        fill(form, R.id.etFName to "Asha Rai")
        submit("tilLMobile: This field is required")
        fill(form, R.id.etMobile to "98765")
        submit("tilLMobile: Invalid mobile number")
        fill(form, R.id.etMobile to "9800000001")
        submit("tilRegion: This field is required")
        assertEquals(region, pick(form, R.id.etCity, null))
        assertEquals(region, pick(form, R.id.etArea, "Bagmati"))
        submit("tilCity: This field is required")
        assertEquals(city, pick(form, R.id.etArea, "Kathmandu"))
        submit("tilArea: This field is required")
        assertEquals("Select a Area from the list below", pick(form, R.id.etArea, "Thamel"))
        submit("tilAddressDetail: This field is required")
        fill(form, R.id.etAddressDetail to "House 12")
        submit("tilLandMark: This field is required")
        fill(form, R.id.etLandMark to "Near the temple", R.id.etAlMobile to "12345")
        submit("tilAlMobile: Invalid phone number")
        fill(form, R.id.etAlMobile to "")
        submit("")
        assertEquals("Select your address type", toast())
        assertTrue(!form.isFinishing)
    }

    /** The list shows each failed reply's message in place of the prompt; a failed picker request closes it. */
    @Test
    fun failedRequests() {
        signedIn()
        for ((status, body, message) in replies) answering(status, body) {
            val list = addressList().get()
            waitFor { shown(list, R.id.llNothing) }
            assertTrue(text(list, R.id.tvNothing).contains(message))
        }
        val form = start(AddAddressNewActivity::class.java)
        answering(0, "") {
            form.findViewById<View>(R.id.etRegion).performClick()
            waitFor { toast().isNotEmpty() }
        }
        advance(10)
        assertTrue(form.supportFragmentManager.fragments.none { it is AreaListDFragment })
    }

    @Test
    fun olderFormChecksOpensTheMapAndSavesThroughTheSameCalls() {
        val session = signedIn()
        var added = false
        ApiRequest().reqAddAddress(object : ApiListener {
            override fun onSuccess() { added = true }
            override fun onFail(message: String) = fail(message)
        }, AddAddressRequest("Asha Rai", "House 12", "Near the temple", "9800000001", "", session, "Home", true, 111))
        waitFor { added }
        addressList()
        waitFor { AddressModel.getAddressListUniqueI().size == 1 }
        val id = AddressModel.getAddressListUniqueI()[0].id

        val edit = start(AddAddressActivity::class.java, Intent(app, AddAddressActivity::class.java).putExtra("addressIsAdd", false))
        edit.findViewById<View>(R.id.btnAddAddress).performClick()
        next(edit, MapActivity::class.java)
        assertEquals("Baneshwor", text(edit, R.id.etArea))
        fill(edit, R.id.etLandMark to "Opposite the school")
        edit.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { edit.isFinishing }
        assertEquals("Opposite the school", stub.addresses().single { it["id"].asLong == id }["landmark"].asString)

        val add = start(AddAddressActivity::class.java)
        checks(add, null to "tilFName: This field is required",
            (R.id.etFName to "Asha Rai") to "tilLMobile: This field is required",
            (R.id.etMobile to "98765") to "tilLMobile: Invalid mobile number",
            (R.id.etMobile to "9800000001") to "tilAddressDetail: This field is required",
            (R.id.etAddressDetail to "House 14") to "tilLandMark: This field is required",
            (R.id.etAlMobile to "12345") to "tilLandMark: This field is required",
            (R.id.etLandMark to "Near the school") to "tilAlMobile: Invalid phone number",
            (R.id.etAlMobile to "") to "")
        assertEquals("Select your address type", toast())
        add.findViewById<View>(R.id.radioHome).performClick()
        add.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { toast() == "Please select an area" }
    }
}
