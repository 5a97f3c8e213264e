/*
 * Drives the address screens end to end against the API stub: it adds an address through the form
 * and its three pickers, finds it in every list host, edits it, deletes it, and covers the form's
 * checks, the picker order, failed replies and the older form. Activities come from AppTest's
 * launch, start and next, and waitFor or advance run the main looper until the expected state
 * shows. The pick helper taps a field and works the AreaListDFragment that opens. Before each
 * test, the model lists that screens fill and later read are cleared, so one test's addresses or
 * regions never reach the next.
 */
package com.lorlelio.servicemandu

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.lorlelio.servicemandu.util.ApiRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 20: the address list, the form with its pickers, edit, delete, and the older form. */
class AddressTest : AppTest() {

    /**
     * JUnit runs this after AppTest's startDevice. It empties the lists kept in AddressModel and
     * AreaModel, which olderFormChecksOpensTheMapAndSavesThroughTheSameCalls later reads through
     * getAddressListUniqueI.
     */
    @Before
    fun clearModels() {
        AddressModel.setAddressListUniqueI(null)
        AreaModel.setRegionListUniqueI(null)
    }

    /**
     * DetailActivity with morePosition 0 is the list host these tests use; it carries llNothing,
     * rvAddress and btnAddAddress.
     */
    private fun addressList() = launch(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("morePosition", 0))

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private fun shown(a: AppCompatActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps [field], picks [name] (if given) in the picker that opens and returns that picker's title. */
    private fun pick(form: AppCompatActivity, field: Int, name: String?): String {
        // The tap may open a picker other than the one for this field, which is why the title is
        // returned.
        form.findViewById<View>(field).performClick()
        advance(10)
        // last() takes the most recently added picker in case an earlier one is still attached;
        // the !! fails the test if that dialog has no view yet.
        val picker = form.supportFragmentManager.fragments.filterIsInstance<AreaListDFragment>().last().view!!
        val rv = picker.findViewById<RecyclerView>(R.id.rvArea)
        // The picker's rows come from a request, so the test waits until the adapter holds at
        // least one before choosing.
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        // The title is read before the tap, so formChecksAndPickerOrder can tell which picker
        // opened; for example, tapping etCity with no region set gives the region prompt.
        val title = picker.findViewById<TextView>(R.id.tvTitle).text.toString()
        (if (name == null) picker.findViewById(R.id.btnClose) else row(rv, text = name)).performClick()
        // This lets the choice, or the close, reach the form before the next field is tapped.
        advance(10)
        return title
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        signedIn()
        val controller = addressList()
        val list = controller.get()
        // A freshly registered user has no addresses, so the empty prompt appears once the first
        // fetch returns.
        waitFor { shown(list, R.id.llNothing) }
        assertEquals("We don't have your address\nWe need one to book a service.", list.text(R.id.tvNothing))

        // Robolectric only records the started intent; next waits for it and starts the form by
        // hand.
        val form = next(list.click(R.id.btnAddAddress), AddAddressNewActivity::class.java)
        form.fill(R.id.etFName to "Asha Rai", R.id.etMobile to "9800000001",
            R.id.etAddressDetail to "House 12, Lane 4", R.id.etLandMark to "Near the temple")
        // Region, then city, then area: a picker opened out of this order sends the user to the
        // earliest one still missing.
        pick(form, R.id.etRegion, "Bagmati")
        pick(form, R.id.etCity, "Kathmandu")
        pick(form, R.id.etArea, "Thamel")
        form.click(R.id.radioHome)
        form.click(R.id.switchDefault)
        form.click(R.id.btnContinue)
        // The form finishing after Continue is taken as the save having gone through.
        waitFor { form.isFinishing }
        // The new record is the stub's last address; stored() looks it up again on every call, so
        // the later checks see the edit.
        val id = stub.addresses().last()["id"].asLong
        fun stored() = stub.addresses().single { it["id"].asLong == id }
        // All four fields are read as strings, so the area id and the default flag are compared as
        // "112" and "true".
        assertEquals(listOf("Asha Rai", "Home", "112", "true"),
            listOf("name", "addressType", "areaId", "defaultAddress").map { stored()[it].asString })

        // Pausing and resuming the list brings it back to the front; the wait below expects the
        // new address to appear after that.
        controller.pause().resume()
        val rv = list.findViewById<RecyclerView>(R.id.rvAddress)
        waitFor { rv.adapter?.itemCount == 1 }
        // The row joins area, city and region as "Thamel,\nKathmandu, Bagmati".
        assertTrue(texts(row(rv, 0)).containsAll(listOf("Home", "House 12, Lane 4", "Thamel,\nKathmandu, Bagmati")))
        // The drawer's address entry on the main screen must list the same address.
        val main = launch(MainActivity::class.java)
        main.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_address, 0)
        advance(10)
        // Recreating the standalone list checks that it does not stack a second fragment when it
        // is re-created.
        val standalone = launch(AddressListActivity::class.java).recreate()
        assertEquals(1, standalone.get().supportFragmentManager.fragments.size)
        for (host in listOf(main, standalone)) {
            assertTrue(texts(row(host.get().findViewById(R.id.rvAddress), 0)).contains("House 12, Lane 4"))
            // These hosts are closed here, leaving the DetailActivity list as the only live list
            // for the edit and delete steps.
            host.pause().stop().destroy()
        }

        row(rv, 0).findViewById<View>(R.id.ibtnEditAddress).performClick()
        // Edit opens the same new-style form, filled from the saved address.
        val edit = next(list, AddAddressNewActivity::class.java)
        assertEquals(listOf("Asha Rai", "Bagmati", "Kathmandu", "Thamel", "Near the temple"),
            listOf(R.id.etFName, R.id.etRegion, R.id.etCity, R.id.etArea, R.id.etLandMark).map { edit.text(it) })
        edit.fill(R.id.etLandMark to "Opposite the school")
        edit.click(R.id.btnContinue)
        waitFor { edit.isFinishing }
        assertEquals("Opposite the school", stored()["landmark"].asString)
        controller.pause().resume()
        // Both conditions are checked together because the row count is already 1 before the
        // refetch; only the new landmark shows the refresh.
        waitFor { rv.adapter?.itemCount == 1 && texts(row(rv, 0)).contains("Opposite the school") }

        // Taps the row's delete icon, confirms in the latest dialog, and waits for the empty
        // prompt.
        fun delete() {
            row(rv, 0).findViewById<View>(R.id.ibtnDeleteAddress).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
            waitFor { shown(list, R.id.llNothing) }
        }
        // a failed delete ends its spinner: the list is fetched again
        answering(0, "") { delete() }
        // With a closed port, the message starts with "Failed to connect", the text that replies
        // pairs with status 0.
        assertTrue(!shown(list, R.id.pbListAddress) && list.text(R.id.tvNothing).startsWith("Failed to connect"))
        controller.pause().resume()
        // Pointed back at the stub, the refetch shows the address again, because the failed delete
        // never reached it.
        waitFor { rv.adapter?.itemCount == 1 }
        delete()
        // The successful delete removes the record from the stub, not only the row from the list.
        assertTrue(stub.addresses().none { it["id"].asLong == id })
    }

    /** The form's checks in their order, and each picker sending the user to the earliest one still missing. */
    @Test
    fun formChecksAndPickerOrder() {
        signedIn()
        val form = start(AddAddressNewActivity::class.java)
        val region = "Select a Region from the list below"
        val city = "Select a City from the list below"
        // Each step fills one field (or none), presses Continue and expects exactly one field
        // error; "98765" is rejected as too short, and a valid number moves the error on to the
        // region.
        form.checks(R.id.btnContinue, null to "tilFName: This field is required",
            (R.id.etFName to "Asha Rai") to "tilLMobile: This field is required",
            (R.id.etMobile to "98765") to "tilLMobile: Invalid mobile number",
            (R.id.etMobile to "9800000001") to "tilRegion: This field is required")
        // With no region set, etCity opens the region picker; null closes it without a choice.
        assertEquals(region, pick(form, R.id.etCity, null))
        // etArea also falls back to the region picker, and choosing Bagmati there sets the region.
        assertEquals(region, pick(form, R.id.etArea, "Bagmati"))
        form.checks(R.id.btnContinue, null to "tilCity: This field is required")
        // With only a region set, etArea now opens the city picker.
        assertEquals(city, pick(form, R.id.etArea, "Kathmandu"))
        form.checks(R.id.btnContinue, null to "tilArea: This field is required")
        assertEquals("Select a Area from the list below", pick(form, R.id.etArea, "Thamel"))
        // An alternate mobile of "12345" is rejected, but clearing it leaves no field error at
        // all, so that field is optional.
        form.checks(R.id.btnContinue, null to "tilAddressDetail: This field is required",
            (R.id.etAddressDetail to "House 12") to "tilLandMark: This field is required")
            .fill(R.id.etLandMark to "Near the temple").checks(R.id.btnContinue,
                (R.id.etAlMobile to "12345") to "tilAlMobile: Invalid phone number",
                (R.id.etAlMobile to "") to "")
        // The address type is the last check, and it is shown as a toast rather than a field
        // error, so the form stays open.
        assertEquals("Select your address type", toast())
        assertTrue(!form.isFinishing)
        // another city drops the area, another region the city as well
        pick(form, R.id.etCity, "Lalitpur")
        assertEquals("", form.text(R.id.etArea))
        pick(form, R.id.etArea, "Jawalakhel")
        pick(form, R.id.etRegion, "Gandaki")
        assertEquals(listOf("Gandaki", "", ""), listOf(R.id.etRegion, R.id.etCity, R.id.etArea).map { form.text(it) })
    }

    /** The list shows each failed reply's message in place of the prompt; a failed picker request closes it. */
    @Test
    fun failedRequests() {
        signedIn()
        // Each reply in replies is served in turn, and a fresh list must show that reply's message
        // in place of the prompt.
        for ((status, body, message) in replies) answering(status, body) {
            val list = addressList().get()
            waitFor { shown(list, R.id.llNothing) }
            assertTrue(list.text(R.id.tvNothing).contains(message))
        }
        val form = start(AddAddressNewActivity::class.java)
        // The region picker's own request hits a closed port; its failure toast is the signal to
        // stop waiting.
        answering(0, "") {
            form.click(R.id.etRegion)
            waitFor { toast().isNotEmpty() }
        }
        advance(10)
        // After the failed request no picker stays attached.
        assertTrue(form.supportFragmentManager.fragments.none { it is AreaListDFragment })
    }

    @Test
    fun olderFormChecksOpensTheMapAndSavesThroughTheSameCalls() {
        val session = signedIn()
        // The address is created straight through ApiRequest, so only the older form's edit path
        // is exercised on screen.
        call { ApiRequest().reqAddAddress(it, AddAddressRequest("Asha Rai", "House 12", "Near the temple", "9800000001", "", session, "Home", true, 111)) }
        addressList()
        // Opening the list fills AddressModel's list, and the address id is read from there.
        waitFor { AddressModel.getAddressListUniqueI().size == 1 }
        val id = AddressModel.getAddressListUniqueI()[0].id

        // addressIsAdd false opens the older form in edit mode.
        val edit = start(AddAddressActivity::class.java, Intent(app, AddAddressActivity::class.java).putExtra("addressIsAdd", false))
        // In this form, btnAddAddress opens MapActivity instead of a picker; next starts it, and
        // the test then expects the area field to read Baneshwor.
        next(edit.click(R.id.btnAddAddress), MapActivity::class.java)
        assertEquals("Baneshwor", edit.text(R.id.etArea))
        edit.fill(R.id.etLandMark to "Opposite the school")
        edit.click(R.id.btnContinue)
        waitFor { edit.isFinishing }
        // The older form's edit must change the same stub record that the new form edits.
        assertEquals("Opposite the school", stub.addresses().single { it["id"].asLong == id }["landmark"].asString)

        val add = start(AddAddressActivity::class.java)
        // This form checks the landmark before the alternate mobile, so "12345" in etAlMobile
        // still reports the missing landmark; it has no region, city or area fields.
        add.checks(R.id.btnContinue, null to "tilFName: This field is required",
            (R.id.etFName to "Asha Rai") to "tilLMobile: This field is required",
            (R.id.etMobile to "98765") to "tilLMobile: Invalid mobile number",
            (R.id.etMobile to "9800000001") to "tilAddressDetail: This field is required",
            (R.id.etAddressDetail to "House 14") to "tilLandMark: This field is required",
            (R.id.etAlMobile to "12345") to "tilLandMark: This field is required",
            (R.id.etLandMark to "Near the school") to "tilAlMobile: Invalid phone number",
            (R.id.etAlMobile to "") to "")
        assertEquals("Select your address type", toast())
        add.click(R.id.radioHome)
        add.click(R.id.btnContinue)
        // With a name, mobile, detail, landmark and type filled in, the missing area is the last
        // check, and it is reported by toast.
        waitFor { toast() == "Please select an area" }
    }
}
