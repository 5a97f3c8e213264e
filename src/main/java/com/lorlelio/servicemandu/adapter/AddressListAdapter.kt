/*
 * Shows saved addresses as RecyclerView rows, each with edit and delete buttons. Edit opens
 * AddAddressNewActivity with this row's position. Delete first asks for confirmation, then sends a
 * local broadcast carrying the address id, leaving the list itself untouched. The context, loading
 * dialog and preferences fields are filled in by onCreateViewHolder, so everything that
 * dereferences them with !! needs at least one holder to exist. As an ApiListener it hides the
 * loading dialog and shows a short toast on success or failure.
 */
package com.lorlelio.servicemandu.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.BROADCAST_ADDRESS_REFRESH
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.util.ApiListener

import java.util.ArrayList

class AddressListAdapter(private val items: ArrayList<AddressModel>) :
    RecyclerView.Adapter<AddressListAdapter.ViewHolder>(), ApiListener {
    /**
     * Overwritten from the parent on every onCreateViewHolder call; null until the first holder is
     * created.
     */
    var context: Context? = null
    var sessionPrefs: SharedPreferences? = null
    var loadingDialog: LoadingDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        // The cast requires the parent's context to be an Activity; any other context throws
        // ClassCastException here.
        loadingDialog = LoadingDialog(context!! as Activity)
        sessionPrefs = context!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_address_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tvName.text = items[position].name
        holder.tvType.text = items[position].addressType
        holder.tvAddress.text = items[position].address
        holder.tvLandMark.text = items[position].landmark
        // Area sits on its own line, followed by city and region, e.g. "Area,\nCity, Region".
        holder.tvLocation.text =
            "${items[position].areaName},\n${items[position].cityName}, ${items[position].regionName}"
        // The alternate number is appended only when it is non-null and non-empty: mobile "A" with
        // alternate "B" shows "A, B", and with alternate "" shows just "A".
        if (items[position].alternateMobileNo != null && items[position].alternateMobileNo!!.isNotEmpty()) {
            holder.tvMobile.text =
                "${items[position].mobileNo}, ${items[position].alternateMobileNo}"
        } else {
            holder.tvMobile.text = items[position].mobileNo
        }
        holder.ibtnEditAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
// Only the row index and an addressIsAdd flag of false are sent, not the address fields
// themselves.
val i=Intent(context!!,AddAddressNewActivity::class.java)
                i.putExtra("addressIsAdd",false)
                i.putExtra("addressPosition",position)
                context!!.startActivity(i)
            }
        })
        holder.ibtnDeleteAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The position captured when the row was bound picks which item's id the confirm
                // button sends.
                dialogBfrDelete(position)
            }
        })
    }
    /**
     * Reuses the shared dialog_confirm layout, filling in delete-specific labels before the dialog
     * is built.
     */
    private fun dialogBfrDelete(postion: Int) {
        val inflater = LayoutInflater.from(context!!)
        val builder = AlertDialog.Builder(context!!)
        val dialogView: View = inflater.inflate(R.layout.dialog_confirm, null)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tvConfirm)
        val tvConfirm2 = dialogView.findViewById<TextView>(R.id.tvConfirm2)
        val btnConfirm = dialogView.findViewById<Button>(R.id.btnConfirm)
        val btnDismiss = dialogView.findViewById<Button>(R.id.btnDismiss)
        btnConfirm.setText("Delete")
        tvConfirm.text="You are about to delete address"
        tvConfirm2.text="Are you sure you want to continue?"

        builder.setView(dialogView)
        // The dialog is created before the listeners are attached, so both button handlers can
        // dismiss it.
        val dialog = builder.create()

        btnConfirm.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Confirming only broadcasts BROADCAST_ADDRESS_REFRESH with the item's id under
                // "AddressId"; the receiver does the deletion, and items is not changed here.
                val intent = Intent(BROADCAST_ADDRESS_REFRESH)
                intent.putExtra("AddressId", items[postion].id)
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                dialog.dismiss()
            }
        })

        btnDismiss.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up every row view once per inflated layout, so binding only sets text and listeners.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvType: BoldFontTV = view.findViewById(R.id.tvType)
        val tvName: BoldFontTV = view.findViewById(R.id.tvName)
        val tvAddress: BoldFontTV = view.findViewById(R.id.tvAddress)
        val tvLandMark: BoldFontTV = view.findViewById(R.id.tvLandMark)
        val tvMobile: BoldFontTV = view.findViewById(R.id.tvMobile)
        val tvLocation: BoldFontTV = view.findViewById(R.id.tvLocation)
        val ibtnEditAddress: CustomButton = view.findViewById(R.id.ibtnEditAddress)
        val ibtnDeleteAddress: CustomButton = view.findViewById(R.id.ibtnDeleteAddress)
    }

    /**
     * Hides the loading dialog and shows "Success"; both callbacks require onCreateViewHolder to
     * have set loadingDialog and context.
     */
    override fun onSuccess() {
        loadingDialog!!.hideDialog()
        Toast.makeText(context!!, "Success", Toast.LENGTH_SHORT).show()
    }

    /**
     * The message argument is not shown; the toast always reads "Failed".
     */
    override fun onFail(message: String) {
        loadingDialog!!.hideDialog()
        Toast.makeText(context!!, "Failed", Toast.LENGTH_SHORT).show()
    }
}
