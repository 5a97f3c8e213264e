/*
 * Shows laundry wash prices grouped by category, one row per category. Each row shows the category
 * name, plus the names and the prices of all its subcategories stacked line by line in two text
 * views.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceDetail

class LWashAdapter(private val items: ArrayList<LWashPriceDetail>) : RecyclerView.Adapter<LWashAdapter.ViewHolder>() {

    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        val v =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_lwash_price, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCatName?.text = items[position].cat
        Log.i("SIZE2", items[position].subcat.size.toString())
        var sPrice = ""
        var sTitle = ""
        // Each subcategory adds a newline and then its value to both strings, so names and prices
        // line up line for line. For example, subcategories A at 10 and B at 20 give titles
        // "\nA\nB" and prices "\n10\n20", each starting with a blank line.
        for (subCat in items[position].subcat) {
            sPrice += "\n${subCat.price}"

            sTitle += "\n${subCat.name}"
        }
        holder.tvTitle?.text = sTitle
        holder.tvPrice?.text = sPrice
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val tvTitle: BoldFontTV = v.findViewById(R.id.tvPriceName)
        val tvCatName: BoldFontTV = v.findViewById(R.id.tvCatName)
        val tvPrice: RegularFontTV = v.findViewById(R.id.tvPrice)

    }

}
