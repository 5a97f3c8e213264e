/*
 * Shows a list of dates with date, month and day text, and highlights the entry at selPosition.
 * That entry gets the selected card background and white and light-grey text, while every other
 * entry gets the enabled card background and dark, grey and green text. A tap does not change the
 * highlight itself; it only passes the tapped position to DateSelector.onSelected. Nothing in this
 * class reassigns selPosition, so the highlighted entry stays at the value given at construction
 * for this adapter's lifetime.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.model.order.OrderDateModel
import com.lorlelio.servicemandu.util.DateSelector

class OrderDateAdapter(
    private val items:ArrayList<OrderDateModel>,
    selPosition: Int,
    var dateSelector: DateSelector
):RecyclerView.Adapter<OrderDateAdapter.ViewHolder>() {
    var context: Context?= null
    /**
     * The index of the highlighted entry; it is compared against each bound position and is never
     * changed inside this class.
     */
    private var selPosition = selPosition
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_order_date, parent, false)
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDate.text = items[position].date
        holder.tvMonth.text = items[position].month
        holder.tvDay.text = items[position].day
        // The listener is set again on every bind, so a recycled view reports the position it is
        // bound to now.
        holder.clMain.setOnClickListener {
            dateSelector.onSelected(position)
        }
        // Both branches set the background and all three text colours, because a recycled holder
        // keeps whatever styling its previous position left. For example, with selPosition 2, row
        // 2 gets bg_card_selected, and if that view is later reused for row 5, the else branch
        // restores bg_card_enable.
        if (position == selPosition) {
            holder.llMain.setBackground(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.bg_card_selected
                )
            )

            holder.tvDate.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.textWhite
                )
            )
            holder.tvDay.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.textWhite
                )
            )
            holder.tvMonth.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.markGreyLight
                )
            )
        } else {
            holder.llMain.setBackground(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.bg_card_enable)
            )
            holder.tvDate.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.textDark
                )
            )
            holder.tvDay.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.textGrey
                )
            )
            holder.tvMonth.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.mark_green
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * clMain receives taps, while llMain carries the background that marks the selection.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvDate: BoldFontTV = view.findViewById(R.id.tvDate)
        val tvMonth: BoldFontTV = view.findViewById(R.id.tvMonth)
        val tvDay: BoldFontTV = view.findViewById(R.id.tvDay)
        val clMain: ConstraintLayout = view.findViewById(R.id.clMain)
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
    }
}
