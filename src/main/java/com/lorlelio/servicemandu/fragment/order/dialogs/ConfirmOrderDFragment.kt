/*
 * Shows the order the user is about to place and turns it into a request. onCreateView reads the
 * fragment arguments and looks up the service name and the address in the shared lists. It fills
 * the summary and wires two buttons: Back only dismisses, while Confirm reads the stored session
 * id and starts OrderSuccessActivity with a PlaceOrderRequest. onStart widens the dialog to full
 * width.
 */
package com.lorlelio.servicemandu.fragment.order.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.OrderSuccessActivity
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.order.PlaceOrderRequest
import com.lorlelio.servicemandu.model.services.SubCatModel

/**
 * Shows the order PlaceOrderActivity passes in its arguments (serviceId, selectedDate,
 * selectedTime, selAddressPosition, serviceDetail). Confirm hands it to OrderSuccessActivity, which
 * places it.
 */
class ConfirmOrderDFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dfragment_confirm_order, container, false)
        // Arguments must be set before the view is created; a missing serviceId reads as 0.
        val serviceId = arguments!!.getInt("serviceId")
        // The strings fall back to "" when missing, so an empty date and time show as ", ".
        val date = arguments!!.getString("selectedDate", "")
        val time = arguments!!.getString("selectedTime", "")
        val detail = arguments!!.getString("serviceDetail", "")
        // selAddressPosition indexes AddressModel's list, as shown in PlaceOrderActivity.
        val address = AddressModel.getAddressListUniqueI()[arguments!!.getInt("selAddressPosition")]

        // The name comes from the first subcategory with a matching id; with no match the field is
        // left blank.
        rootView.findViewById<RegularFontTV>(R.id.tvService).text =
            SubCatModel.getSubCatModelArrayList().firstOrNull { it.id == serviceId }?.name ?: ""
        rootView.findViewById<RegularFontTV>(R.id.tvDateTime).text = "$date, $time"
        // Three lines: name and address type, then the street address, then city, area and
        // landmark.
        rootView.findViewById<RegularFontTV>(R.id.tvAddress).text =
            address.name + ", " + address.addressType + "\n" + address.address + "\n" +
                    address.cityName + ", " + address.areaName + ", " + address.landmark
        rootView.findViewById<RegularFontTV>(R.id.tvDetail).text = detail

        rootView.findViewById<CustomButton>(R.id.btnBack).setOnClickListener { dismiss() }
        rootView.findViewById<CustomButton>(R.id.btnConfirmOrder).setOnClickListener {
            // The session id is read at click time, not when the dialog opens; with none stored it
            // is "".
            val sessionId = activity!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
                .getString(PREF_SESSION_ID, "")
            val intent = Intent(activity!!, OrderSuccessActivity::class.java)
            // The request carries the address's id, not its list position, so later changes to the
            // list do not change the order.
            intent.putExtra("OrderRequest", PlaceOrderRequest(serviceId, address.id, sessionId, detail, date, time))
            startActivity(intent)
            // Dismissed after the next screen is started, so the summary does not stay behind it.
            dismiss()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the dialog's window exists. The width is set to match the
        // parent and the height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
