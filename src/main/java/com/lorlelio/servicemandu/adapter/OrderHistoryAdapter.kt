/*
 * Shows order records as list rows with a reformatted service date, service type, order id,
 * coloured status and placed date. onCreateViewHolder stores the parent's context, and binding and
 * the cancel dialog both rely on it, so a holder must be created before either runs. The status
 * text decides the colour and whether the cancel button shows; only statuses outside the four
 * fixed ones keep the button. Confirming the dialog sends a local broadcast carrying the row
 * position, and the adapter itself does not change its list.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_CANCELED
import com.lorlelio.servicemandu.model.order.OrderHistoryModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class OrderHistoryAdapter : RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, so any change the caller makes appears only after
     * the RecyclerView is notified.
     */
    private val items: ArrayList<OrderHistoryModel>
    /**
     * Null until the first onCreateViewHolder; every later context!! here depends on that call
     * having happened.
     */
    var context: Context? = null

    constructor(items: ArrayList<OrderHistoryModel>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A dd-MM-yyyy orderDate becomes weekday, day, month name and year; if it fails to parse,
        // the text between "Service on: " and the newline is empty.
        holder.tvOrderDate.text = "Service on: " + changeDateFormat(items[position].orderDate) + "\nat " + items[position].orderTime
        holder.tvType.text = items[position].service
        holder.tvOrderiId.text = "Order id: " + items[position].orderId
        holder.tvStatus.text = items[position].status
        holder.tvPlacedDate.text = items[position].placeOrderDate

        // The match is exact and case-sensitive, so "approved" falls through to the last branch
        // and gets yellow text and a visible cancel button.
        if (items[position].status.equals("Approved")) {
            holder.btnCancel.visibility = View.GONE
            holder.tvStatus.setTextColor(ContextCompat.getColor(context!!, R.color.mark_green))
        } else if (items[position].status.equals("Completed")) {
            holder.btnCancel.visibility = View.GONE
            holder.tvStatus.setTextColor(ContextCompat.getColor(context!!, R.color.mark_blue))
        } else if (items[position].status.equals("Rejected")) {
            holder.btnCancel.visibility = View.GONE
            holder.tvStatus.setTextColor(ContextCompat.getColor(context!!, R.color.mark_red))
        } else if (items[position].status.equals("Cancelled")) {
            holder.btnCancel.visibility = View.GONE
            holder.tvStatus.setTextColor(ContextCompat.getColor(context!!, R.color.mark_purple))
        } else {
            holder.btnCancel.visibility = View.VISIBLE
            holder.tvStatus.setTextColor(ContextCompat.getColor(context!!, R.color.mark_yellow))
        }

        // The listener is set again on every bind so a recycled holder never keeps an earlier
        // row's handler; it captures the position given at this bind.
        holder.btnCancel.setOnClickListener {
            dialogBfrCancel(position)
        }
    }

    /**
     * Converts a dd-MM-yyyy date string to EEE, dd MMM yyyy; returns an empty string if it can't be parsed
     */
    private fun changeDateFormat(dateString: String): String {
        // Both formats are built on each call and use the default locale for day and month names;
        // parsing is lenient, so a day of 32 rolls into the next month instead of throwing.
        val inSdf = SimpleDateFormat("dd-MM-yyyy")
        val myFormat = SimpleDateFormat("EEE, dd MMM yyyy")
        return try {
            // parse reads from the start of the string and ignores trailing text after a valid
            // date.
            val d: Date = inSdf.parse(dateString)
            println(d)
            myFormat.format(d)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Show dialog box before cancelling order
     */
    private fun dialogBfrCancel(position: Int) {

        val builder = AlertDialog.Builder(context!!)
        val inflater = LayoutInflater.from(context!!)
        // Inflated with no parent because the dialog supplies the container once setView is
        // called.
        val view: View = inflater.inflate(R.layout.dialog_confirm, null)

        val tvConfirm: TextView = view.findViewById(R.id.tvConfirm)
        val tvConfirm2: TextView = view.findViewById(R.id.tvConfirm2)
        val btnConfirm: Button = view.findViewById(R.id.btnConfirm)
        val btnDismiss: Button = view.findViewById(R.id.btnDismiss)


        btnConfirm.text = "Cancel"
        tvConfirm.setText("You are about to cancel order")
        tvConfirm2.setText("Are you sure you want to continue?")

        builder.setView(view)

        // Created before the listeners are set so both button lambdas can dismiss this instance.
        val dialog: AlertDialog = builder.create()

        btnConfirm.setOnClickListener {
            val intent = Intent(BROADCAST_ORDER_CANCELED)
            intent.putExtra("OrderPosition", position)
            // The broadcast stays inside the app; receivers get the position under the key
            // "OrderPosition".
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

            dialog.dismiss()
        }

        btnDismiss.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder : RecyclerView.ViewHolder {

        val tvType: BoldFontTV
        val tvOrderiId: BoldFontTV
        val tvStatus: BoldFontTV
        val tvOrderDate: BoldFontTV
        val tvPlacedDate: BoldFontTV
        val btnCancel: CustomButton

        constructor(view: View) : super(view) {
            tvType = view.findViewById(R.id.tvType)
            tvOrderiId = view.findViewById(R.id.tvOrderiId)
            tvStatus = view.findViewById(R.id.tvStatus)
            tvOrderDate = view.findViewById(R.id.tvOrderDate)
            tvPlacedDate = view.findViewById(R.id.tvPlacedDate)
            btnCancel = view.findViewById(R.id.btnCancel)
        }
    }
}
