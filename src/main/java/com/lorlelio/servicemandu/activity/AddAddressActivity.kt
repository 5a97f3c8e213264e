/*
 * Shows a form for one address, checks its fields and sends either an add or an edit request
 * through ApiRequest, with this activity receiving the result through its listener methods. Intent
 * extras choose the mode. In edit mode the form is filled from the entry at the given position in
 * AddressModel.getAddressListUniqueI(), and that same entry later supplies the area and id that
 * are sent back. On success the activity broadcasts "AddressChanged" and closes, except for an
 * edit started with the place flag, which first reloads the address list and closes once that call
 * answers. The map fragment shows a fixed preview marker.
 */
package com.lorlelio.servicemandu.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.CustomEditText
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AddAddressRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.address.EditAddressRequest
import com.lorlelio.servicemandu.util.AddressListListener
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textfield.TextInputLayout

class AddAddressActivity : AppCompatActivity(), OnMapReadyCallback, ApiListener, AddressListListener {

    private var mMap: GoogleMap? = null
    /**
     * getMapAsync is called again on each resume, so onMapReady can run several times and add its
     * marker each time.
     */
    override fun onResume() {
        super.onResume()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFrag) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    /**
     * Set by the radio group listener from the checked button's label and empty until a button is
     * checked. checkField refuses the form while it is empty, then overwrites it with "Home" or
     * "Office".
     */
    private var addressType: String = ""

    /**
     * isAdd picks the request and the success path. isPlace only matters when editing, where
     * success reloads the address list before closing.
     */
    private var isAdd = true
    private var isPlace = false

    private var isDefault = false

    /**
     * Index into AddressModel.getAddressListUniqueI(), 0 when the extra is absent; fillView and
     * the edit request both read the list at this index.
     */
    private var itemPosition = 0

    private var loadingDialog: LoadingDialog? = null
    /**
     * Assigned in onCreate and read for the session id each time a request is sent; "" is used
     * when no id is stored.
     */
    private lateinit var sessionPrefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        loadingDialog = LoadingDialog(this)
        sessionPrefs = getSharedPreferences(PREFS_FILE_NAME, AppCompatActivity.MODE_PRIVATE)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = upArrow

        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            val radio = findViewById<RadioButton>(checkedId)
            this@AddAddressActivity.addressType = radio.text.toString()
        }

        findViewById<CustomButton>(R.id.btnContinue).setOnClickListener { checkField() }

        findViewById<CustomButton>(R.id.btnAddAddress).setOnClickListener {
            val intent = Intent(this, MapActivity::class.java)
            startActivity(intent)
        }

        // The extras are read after the radio listener is set, so the checks fillView makes fire
        // that listener and fill addressType, letting an unchanged edit pass validation.
        isAdd = intent.getBooleanExtra("addressIsAdd", true)
        isPlace = intent.getBooleanExtra("addressIsPlace", false)
        itemPosition = intent.getIntExtra("addressPosition", 0)
        if (!isAdd) {
            findViewById<BoldFontTV>(R.id.tvNavTitle).text = "Edit Address"
            fillView()
        }
    }

    /**
     * Copies each field of the chosen entry into the form. Any addressType other than "Home"
     * checks the Office button.
     */
    private fun fillView() {
        findViewById<CustomEditText>(R.id.etFName).setText(AddressModel.getAddressListUniqueI()[itemPosition].name)
        findViewById<CustomEditText>(R.id.etMobile).setText(AddressModel.getAddressListUniqueI()[itemPosition].mobileNo)
        findViewById<CustomEditText>(R.id.etRegion).setText(AddressModel.getAddressListUniqueI()[itemPosition].regionName)
        findViewById<CustomEditText>(R.id.etCity).setText(AddressModel.getAddressListUniqueI()[itemPosition].cityName)
        findViewById<CustomEditText>(R.id.etArea).setText(AddressModel.getAddressListUniqueI()[itemPosition].areaName)
        findViewById<CustomEditText>(R.id.etAddressDetail).setText(AddressModel.getAddressListUniqueI()[itemPosition].address)
        findViewById<CustomEditText>(R.id.etLandMark).setText(AddressModel.getAddressListUniqueI()[itemPosition].landmark)
        findViewById<CustomEditText>(R.id.etAlMobile).setText(AddressModel.getAddressListUniqueI()[itemPosition].alternateMobileNo)
        findViewById<Switch>(R.id.switchDefault).isChecked = AddressModel.getAddressListUniqueI()[itemPosition].defaultAddress
        if (AddressModel.getAddressListUniqueI()[itemPosition].addressType == "Home") {
            findViewById<RadioButton>(R.id.radioHome).isChecked = true
            findViewById<RadioButton>(R.id.radioOffice).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.radioHome).isChecked = false
            findViewById<RadioButton>(R.id.radioOffice).isChecked = true
        }
    }

    /**
     * The toolbar's up arrow finishes the screen; other menu items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)


    /**
     * Resets the error text of the five validated inputs. Region, city and area are filled in edit
     * mode but never checked.
     */
    private fun clearField() {
        findViewById<TextInputLayout>(R.id.tilFName).error = ""
        findViewById<TextInputLayout>(R.id.tilLMobile).error = ""
        findViewById<TextInputLayout>(R.id.tilAddressDetail).error = ""
        findViewById<TextInputLayout>(R.id.tilLandMark).error = ""
        findViewById<TextInputLayout>(R.id.tilAlMobile).error = ""
    }

    /**
     * The when stops at the first failing rule, so one error shows per tap. For example, a name
     * and the mobile "98123" stop at "Invalid mobile number", and the landmark is not checked. The
     * alternate number is optional, but if given it needs at least 6 characters.
     */
    private fun checkField() {
        clearField()
        isDefault = findViewById<Switch>(R.id.switchDefault).isChecked
        when {
            findViewById<CustomEditText>(R.id.etFName).text.toString().isEmpty() ->
                findViewById<TextInputLayout>(R.id.tilFName).error = "This field is required"
            findViewById<CustomEditText>(R.id.etMobile).text.toString().isEmpty() ->
                findViewById<TextInputLayout>(R.id.tilLMobile).error = "This field is required"
            findViewById<CustomEditText>(R.id.etMobile).text.toString().length < 10 ->
                findViewById<TextInputLayout>(R.id.tilLMobile).error = "Invalid mobile number"
            findViewById<CustomEditText>(R.id.etAddressDetail).text.toString().isEmpty() ->
                findViewById<TextInputLayout>(R.id.tilAddressDetail).error = "This field is required"
            findViewById<CustomEditText>(R.id.etLandMark).text.toString().isEmpty() ->
                findViewById<TextInputLayout>(R.id.tilLandMark).error = "This field is required"
            findViewById<CustomEditText>(R.id.etAlMobile).text.toString().isNotEmpty() &&
                    findViewById<CustomEditText>(R.id.etAlMobile).text.toString().length < 6 ->
                findViewById<TextInputLayout>(R.id.tilAlMobile).error = "Invalid phone number"
            addressType == "" -> showErrorMessage("Select your address type")

            else -> {
                // The type that is sent comes from which button is checked, not from the label
                // kept by the listener, so the API only ever gets "Home" or "Office".
                if (findViewById<RadioButton>(R.id.radioHome).isChecked) {
                    addressType = "Home"
                } else {
                    addressType = "Office"
                }
                clearField()

                // The dialog stays up until one of the listener callbacks hides it.
                loadingDialog?.showDialog()
                val text = { id: Int -> findViewById<CustomEditText>(id).text.toString() }
                val sessionId = sessionPrefs.getString(PREF_SESSION_ID, "")
                // This form has no area picker: a new address goes with area 0, an edited one keeps its area.
                if (isAdd) {
                    ApiRequest().reqAddAddress(this, AddAddressRequest(text(R.id.etFName), text(R.id.etAddressDetail),
                        text(R.id.etLandMark), text(R.id.etMobile), text(R.id.etAlMobile), sessionId, addressType, isDefault, 0))
                } else {
                    val address = AddressModel.getAddressListUniqueI()[itemPosition]
                    ApiRequest().reqEditAddress(this, EditAddressRequest(text(R.id.etFName), text(R.id.etAddressDetail),
                        text(R.id.etLandMark), text(R.id.etMobile), text(R.id.etAlMobile), sessionId, addressType, isDefault,
                        address.areaId, address.id))
                }
            }
        }
    }


    /**
     * Scroll and zoom gestures and the zoom controls are turned off, so the map works as a static
     * preview centred on one marker. It then zooms to level 17 over 200 ms.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        mMap!!.uiSettings.isScrollGesturesEnabled = false
        mMap!!.uiSettings.isZoomGesturesEnabled = false
        mMap!!.uiSettings.isZoomControlsEnabled = false

        // Fixed marker position shown on the static preview map
        val tulipProtect = LatLng(27.711220, 85.317537)
        mMap!!.addMarker(MarkerOptions().position(tulipProtect))
        mMap!!.moveCamera(CameraUpdateFactory.newLatLng(tulipProtect))
        mMap!!.animateCamera(CameraUpdateFactory.zoomTo(17f), 200, null)

    }

    private fun showErrorMessage(inputMessage: String) {
        KCustomToast.infoToast(this, inputMessage)
    }

    /**
     * For an add, and for an edit without the place flag, the screen broadcasts "AddressChanged",
     * hides the dialog, shows a toast and closes.
     */
    override fun onSuccess() {
        if (isAdd) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AddressChanged"))
            loadingDialog!!.hideDialog()
            Toast.makeText(this, "Added Successfully", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            if (isPlace) {
                val request = ApiRequest()
                // This activity is also passed as the AddressListListener. The dialog stays up and
                // no broadcast is sent; onListSuccess or onListFail ends this path.
                request.reqListAddress(this, BasicAPIRequest(sessionPrefs.getString(PREF_SESSION_ID, "")))
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("AddressChanged"))
                loadingDialog!!.hideDialog()
                Toast.makeText(this, "Changed Successfully", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * The screen stays open with its input intact, so the user can tap continue again.
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }

    /**
     * Ends the place-flagged edit without a toast.
     */
    override fun onListSuccess() {
        loadingDialog!!.hideDialog()
        finish()
    }


    override fun onListFail(message: String) {
        loadingDialog!!.hideDialog()
        showErrorMessage(message)
    }
}
