/*
 * Shows addresses as a tappable list for choosing one address. Each row shows the name, type,
 * address, landmark, a combined area/city/region line and the phone numbers. Tapping a row's main
 * layout passes only that row's index to the AddressSelectedListener given to the constructor. The
 * index refers to the items list passed in here, so the caller has to read the chosen address from
 * that same list.
 */
package com.lorlelio.servicemandu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.util.AddressSelectedListener

import java.util.ArrayList

class AddressListDialogAdapter(private val dataPasser: AddressSelectedListener, private val items: ArrayList<AddressModel>) :
    RecyclerView.Adapter<AddressListDialogAdapter.ViewHolder>() {
    /**
     * Set from the parent each time a view holder is created; null before that.
     */
    var context: Context? = null
    var sessionPrefs: SharedPreferences? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        sessionPrefs = context!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_dialog_address_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tvName.text = items[position].name
        holder.tvType.text = items[position].addressType
        holder.tvAddress.text = items[position].address
        holder.tvLandMark.text = items[position].landmark
        // Area sits on its own line, followed by city and region, e.g. "Area,\nCity, Region".
        holder.tvLocation.text = "${items[position].areaName},\n${items[position].cityName}, ${items[position].regionName}"

        // The alternate number is added only when it is non-null and non-empty: "A" plus "B" shows
        // "A, B", and "A" plus "" shows "A".
        if (items[position].alternateMobileNo != null && items[position].alternateMobileNo!!.isNotEmpty()){
            holder.tvMobile.text = "${items[position].mobileNo}, ${items[position].alternateMobileNo}"
        }
        else{
            holder.tvMobile.text =  items[position].mobileNo
        }

        // The whole row layout is the click target, and the listener receives the bound position,
        // not the AddressModel.
        holder.clMain.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dataPasser.onAddressSelectedADP(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds this row layout's views, looked up once when the holder is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvType: BoldFontTV = view.findViewById(R.id.tvType)
        val tvName: BoldFontTV = view.findViewById(R.id.tvName)
        val tvAddress: BoldFontTV = view.findViewById(R.id.tvAddress)
        val tvLandMark: BoldFontTV = view.findViewById(R.id.tvLandMark)
        val tvMobile: BoldFontTV = view.findViewById(R.id.tvMobile)
        val clMain: ConstraintLayout = view.findViewById(R.id.clMain)
        val tvLocation: BoldFontTV = view.findViewById(R.id.tvLocation)
    }

}
