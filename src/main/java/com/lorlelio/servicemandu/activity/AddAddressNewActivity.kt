/*
 * Collects a delivery address and either adds it as a new entry or edits an existing one through
 * ApiRequest. Region, city and area are picked in that order through AreaListDFragment, which
 * calls back onRegion, onCity or onArea with a position into AreaModel's lists. The chosen ids are
 * kept in regionId, cityId and areaId, where 0 means nothing picked yet. Intent extras read in
 * onCreate set the mode, and in edit mode the form is prefilled from AddressModel's list at
 * itemPosition. checkField validates the form and sends the request; the ApiListener and
 * AddressListListener callbacks then hide the loading dialog, broadcast "AddressChanged" and close
 * the screen.
 */
package com.lorlelio.servicemandu.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.fragment.order.dialogs.AreaListDFragment
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.model.address.EditAddressRequest
import com.lorlelio.servicemandu.util.AddressListListener
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.onAreaFetched
import kotlinx.android.synthetic.main.activity_add_new_address.*

class AddAddressNewActivity : AppCompatActivity(), ApiListener, AddressListListener,
    onAreaFetched {

    // Supplies the session id sent with every add, edit and list request; it is set in onCreate
    // before any click can reach checkField.
    private var sessionPrefs: SharedPreferences? = null
    // 0 means no region chosen; while it is 0, taps on the city and area fields open the region
    // dialog instead.
    var regionId: Int = 0
    var cityId: Int = 0
    // The only location id the add and edit requests carry; regionId and cityId just narrow what
    // the dialogs offer.
    private var areaId: Int = 0
    // Filled by the radio group listener with the checked button's label; while it is still empty,
    // checkField refuses to submit.
    private var addressType = ""
    private var isDefault = false
    // false means edit mode, which also needs itemPosition to index an entry in AddressModel's
    // address list.
    private var isAdd = true
    private var itemPosition = 0
    // In place mode the default switch is hidden and checkField forces isDefault to true.
    private var isPlace = false

    private var loadingDialog: LoadingDialog? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_address)
        loadingDialog = LoadingDialog(this)
        sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)

        // Registered before fillView runs, so the radio buttons fillView checks fire this listener
        // and addressType is already set in edit mode.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val button: RadioButton = findViewById(checkedId)
            addressType = button.text.toString()
        }
        btnContinue.setOnClickListener {
            checkField()
        }

        etRegion.setOnClickListener {
            showRegionDialog()
        }

        etCity.setOnClickListener {
            if (regionId == 0) {
                showRegionDialog()
            } else {
                showCityDialog()
            }
        }

        // Falls back through the chain: with regionId 5 and cityId 0 a tap opens the city dialog,
        // not the area dialog.
        etArea.setOnClickListener {
            if (regionId == 0) {
                showRegionDialog()
            } else {
                if (cityId == 0) {
                    showCityDialog()
                } else {
                    showAreaDialog()
                }
            }
        }

        // With no extras the screen opens in add mode, not in place mode, at position 0.
        isAdd = intent.getBooleanExtra("addressIsAdd", true)
        isPlace = intent.getBooleanExtra("addressIsPlace", false)
        itemPosition = intent.getIntExtra("addressPosition", 0)

        if (isPlace) {
            switchDefault.visibility = View.GONE
        }

        // Prefill and the edit title apply only to a normal edit; in place mode the fields stay
        // empty even when isAdd is false.
        if (!isAdd && !isPlace) {
            tvNavTitle.text = "Edit Address"
            fillView()
        }

    }

    private fun showRegionDialog() {
        val dialog = AreaListDFragment()
        val args = Bundle()
        // selType 0, 1 and 2 ask AreaListDFragment for regions, cities and areas; the city dialog
        // also gets regionId and the area dialog gets cityId.
        args.putInt("selType", 0)
        dialog.arguments = args;
        dialog.show(supportFragmentManager, "Region  ")
    }

    private fun showCityDialog() {
        val dialog = AreaListDFragment()
        val args = Bundle()
        args.putInt("selType", 1)
        args.putInt("regionId", regionId)
        dialog.arguments = args;
        dialog.show(supportFragmentManager, "City")
    }

    private fun showAreaDialog() {
        val dialog = AreaListDFragment()
        val args = Bundle()
        args.putInt("selType", 2)
        args.putInt("cityId", cityId)
        dialog.arguments = args;
        dialog.show(supportFragmentManager, "Area")
    }

    private fun fillView() {
        etFName.setText(AddressModel.getAddressListUniqueI()[itemPosition].name)
        etMobile.setText(AddressModel.getAddressListUniqueI()[itemPosition].mobileNo)
        etRegion.setText(AddressModel.getAddressListUniqueI()[itemPosition].regionName)
        etCity.setText(AddressModel.getAddressListUniqueI()[itemPosition].cityName)
        etArea.setText(AddressModel.getAddressListUniqueI()[itemPosition].areaName)
        etAddressDetail.setText(AddressModel.getAddressListUniqueI()[itemPosition].address)
        etLandMark.setText(AddressModel.getAddressListUniqueI()[itemPosition].landmark)
        etAlMobile.setText(AddressModel.getAddressListUniqueI()[itemPosition].alternateMobileNo)
        switchDefault.isChecked = AddressModel.getAddressListUniqueI()[itemPosition].defaultAddress
        // Restoring the ids lets an unchanged edit be resubmitted without reopening the dialogs,
        // and gives onRegion and onCity the old values to compare against.
        cityId = AddressModel.getAddressListUniqueI()[itemPosition].cityId
        regionId = AddressModel.getAddressListUniqueI()[itemPosition].regionId
        areaId = AddressModel.getAddressListUniqueI()[itemPosition].areaId
        if (AddressModel.getAddressListUniqueI()[itemPosition].addressType.toString() == "Home") {
            radioHome.isChecked = true
            radioOffice.isChecked = false
            radioOther.isChecked = false
        } else if (AddressModel.getAddressListUniqueI()[itemPosition].addressType.toString() == "Office") {
            radioHome.isChecked = false
            radioOffice.isChecked = true
            radioOther.isChecked = false
        } else {
            radioHome.isChecked = false
            radioOffice.isChecked = true
            radioOther.isChecked = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            this.finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun clearField() {
        tilFName.error = ""
        tilLMobile.error = ""
        tilAddressDetail.error = ""
        tilLandMark.error = ""
        tilCity.error = ""
        tilArea.error = ""
        tilRegion.error = ""
        tilAlMobile.error = ""
    }

    // Stops at the first failing check, so only one field shows an error at a time: an empty name
    // together with a five-digit mobile marks only the name.
    private fun checkField() {
        clearField()
        isDefault = if (isPlace) {
            true
        } else {
            switchDefault.isChecked
        }
        if (etFName.text.toString().isEmpty()) {
            tilFName.error = "This field is required"
        } else if (etMobile.text.toString().isEmpty()) {
            tilLMobile.error = "This field is required"
        } else if (etMobile.text.toString().length < 10) {
            tilLMobile.error = "Invalid mobile number"
        } else if (etRegion.text.toString().isEmpty()) {
            tilRegion.error = "This field is required"
        } else if (etCity.text.toString().isEmpty()) {
            tilCity.error = "This field is required"
        } else if (etArea.text.toString().isEmpty()) {
            tilArea.error = "This field is required"
        } else if (etAddressDetail.text.toString().isEmpty()) {
            tilAddressDetail.error = "This field is required"
        } else if (etLandMark.text.toString().isEmpty()) {
            tilLandMark.error = "This field is required"
        } else if ((etAlMobile.text.toString().isNotEmpty()) && etAlMobile.text.toString().length < 6) {
            tilAlMobile.error = "Invalid phone number"
        } else if (addressType == "") {
            showErrorMessage("Select your address type")
        } else {
            // The value sent is taken from whichever radio is checked, so any other checked button
            // is sent as "Other".
            if (radioHome.isChecked) {
                addressType = "Home"
            } else if (radioOffice.isChecked) {
                addressType = "Office"
            } else {
                addressType = "Other"
            }
            clearField()
            //call api
            loadingDialog?.showDialog()
            val apiRequest = ApiRequest()
            // An edit also carries the id of the AddressModel entry at itemPosition, which names
            // the address to change.
            if (isAdd.not()) {
                val request = EditAddressRequest(
                    etFName.text.toString(),
                    etAddressDetail.text.toString(),
                    etLandMark.text.toString(),
                    etMobile.text.toString(),
                    etAlMobile.text.toString(),
                    sessionPrefs!!.getString(PREF_SESSION_ID, ""),
                    addressType,
                    isDefault,
                    areaId,
                    AddressModel.getAddressListUniqueI()[itemPosition].id
                )
                Log.i(
                    "Edit Request",
                    etFName.text.toString() + etAddressDetail.text.toString() +
                            etLandMark.text.toString() + etMobile.text.toString() +
                            etAlMobile.text.toString()
                            + addressType + isDefault + areaId +
                            AddressModel.getAddressListUniqueI()[itemPosition].id
                )
                apiRequest.reqEditAddress(this, request)
            } else {
                val request = AddAddressRequest(
                    etFName.text.toString(),
                    etAddressDetail.text.toString(),
                    etLandMark.text.toString(),
                    etMobile.text.toString(),
                    etAlMobile.text.toString(),
                    sessionPrefs!!.getString(PREF_SESSION_ID, ""),
                    addressType,
                    isDefault,
                    areaId
                )
                apiRequest.reqAddAddress(this, request)
            }
        }
    }

    private fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    // Called by ApiRequest after the add or edit call succeeds.
    override fun onSuccess() {
        if (isAdd) {
            // Lets any in-app receiver of "AddressChanged" reload its address list before this
            // screen closes.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AddressChanged"))
            loadingDialog!!.hideDialog()
            Toast.makeText(this, "Added Successfully", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // A place-mode edit reloads the address list first; the loading dialog stays up, and
            // onListSuccess or onListFail closes it.
            if (isPlace) {
                val apiRequest = ApiRequest()
                val basicAPIRequest =
                    BasicAPIRequest(sessionPrefs!!.getString(PREF_SESSION_ID, ""))
                apiRequest.reqListAddress(this, basicAPIRequest)
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AddressChanged"))
                loadingDialog!!.hideDialog()
                Toast.makeText(this, "Changed Successfully", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // Hides the loading dialog and leaves the form open with its input, so the user can correct it
    // and submit again.
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    // Completes the place-mode path by closing the screen once the reloaded list has arrived.
    override fun onListSuccess() {
        loadingDialog!!.hideDialog()
        finish()
    }

    override fun onListFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    // Indexes AreaModel's area list with the position picked in the dialog; areaId is the value
    // the next request will send.
    override fun onArea(position: Int) {
        areaId = AreaModel.getAreaListUniqueI()[position].id
        etArea.setText(AreaModel.getAreaListUniqueI()[position].name)
    }

    // Indexes AreaModel's region list with the position picked in the dialog. A different region
    // drops the city and area picked within the old one.
    override fun onRegion(position: Int) {
        // If regionId is already 3 and the pick also has id 3, the city and area stay as they
        // were.
        if (regionId != AreaModel.getRegionListUniqueI()[position].id) {
            cityId = 0
            areaId = 0
            etCity.setText("")
            etArea.setText("")
        }
        regionId = AreaModel.getRegionListUniqueI()[position].id
        etRegion.setText(AreaModel.getRegionListUniqueI()[position].name)

    }

    // A different city drops the area picked within the old one.
    override fun onCity(position: Int) {
        if (cityId != AreaModel.getCityListUniqueI()[position].id) {
            areaId = 0
            etArea.setText("")
        }
        cityId = AreaModel.getCityListUniqueI()[position].id
        etCity.setText(AreaModel.getCityListUniqueI()[position].name)

    }
}
