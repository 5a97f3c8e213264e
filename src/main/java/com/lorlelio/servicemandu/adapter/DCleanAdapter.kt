/*
 * Binds a list of dry-clean price entries to a RecyclerView, one row per entry: onCreateViewHolder
 * inflates the price row layout and keeps the parent's context, onBindViewHolder copies the
 * entry's name and price into the row's two text views, and getItemCount reports the list size.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceModel

class DCleanAdapter(private val items: ArrayList<DryCleanPriceModel>) : RecyclerView.Adapter<DCleanAdapter.ViewHolder>() {

    /**
     * Set from the parent each time a row view is created; it stays null until the first row
     * exists.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        val v =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_dclean_price, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle?.text = items[position].name
        holder.tvPrice?.text = items[position].price
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val tvTitle: BoldFontTV = v.findViewById(R.id.tvTitle)
        val tvPrice: RegularFontTV = v.findViewById(R.id.tvPrice)

    }

}
