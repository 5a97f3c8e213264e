/*
 * Displays sub-category entries with name, requirement text, price, price type and a remote image
 * loaded through Picasso. Binding resets the image state before starting a new load, and a spinner
 * stays visible until the load succeeds or fails. Tapping a row opens SubCatDetailActivity,
 * passing only the row index under "subCatPosition" rather than the entry itself.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.SubCatDetailActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.model.services.SubCatModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class SubCatAdapter : RecyclerView.Adapter<SubCatAdapter.ViewHolder> {

    private val items: ArrayList<SubCatModel>
    var context: Context? = null

    constructor(items: ArrayList<SubCatModel>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_sub_cat, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // tvTitle is nullable, so if the layout has no such view the name is skipped without
        // error.
        holder.tvTitle?.text = items[position].name
        holder.tvDescription.text = items[position].specialRequirement
        // A price of 500 shows as "Nrs.500", with no space after the prefix.
        holder.tvPrice.text = "Nrs." + items[position].price
        holder.tvPriceType.text = items[position].priceType

        // A reused row first drops its earlier load and goes back to the layout's placeholder
        // without a spinner; a null or empty image path starts no new load.
        Picasso.with(context).cancelRequest(holder.ivSubCat)
        holder.ivSubCat.setImageResource(R.drawable.place_holder)
        holder.pbLoad.visibility = View.GONE
        if (items[position].image != null) {
            if (!items[position].image.isEmpty()) {
                holder.pbLoad.visibility = View.VISIBLE
                // The image path is appended to a fixed base address; if the load fails, the
                // placeholder drawable is shown.
                Picasso.with(context)
                        .load("https://repairhub.example/" + items[position].image)
                        .error(R.drawable.place_holder)
                        .into(holder.ivSubCat, object : Callback {
                            // The spinner is hidden on both success and error, so it never stays
                            // up after a load finishes.
                            override fun onSuccess() {
                                if (holder.pbLoad != null)
                                    holder.pbLoad.visibility = View.GONE
                            }

                            override fun onError() {
                                holder.pbLoad.visibility = View.GONE
                            }
                        })
            }
        }

        holder.clMain.setOnClickListener {
            // Started from the parent's context captured in onCreateViewHolder.
            val intent: Intent = Intent(context!!, SubCatDetailActivity::class.java)
            intent.putExtra("subCatPosition", position)
            context!!.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder : RecyclerView.ViewHolder {

        /**
         * Declared nullable so the holder still builds when the inflated layout lacks tvTitle.
         */
        val tvTitle: BoldFontTV?
        val tvDescription: RegularFontTV
        val tvPrice: BoldFontTV
        val tvPriceType: RegularFontTV
        val clMain: ConstraintLayout
        val pbLoad: ProgressBar
        val ivSubCat: ImageView

        constructor(view: View) : super(view) {
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDescription = view.findViewById(R.id.tvDescription)
            tvPrice = view.findViewById(R.id.tvPrice)
            tvPriceType = view.findViewById(R.id.tvPriceType)
            clMain = view.findViewById(R.id.clMain)
            pbLoad = view.findViewById(R.id.pbLoad)
            ivSubCat = view.findViewById(R.id.ivSubCat)
        }
    }
}
