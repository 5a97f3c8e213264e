package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.model.LWashCategoryModel
import com.lorlelio.servicemandu.model.LWashPriceModel

/**
 * Shows one row per entry in mData, choosing a header or price layout from getItemViewType.
 */
class LaundryWashMVAdapteradapter(internal var context: Context, internal var mData: List<LWashCategoryModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return if ((mData[position]) is LWashCategoryModel) {
            TYPE_HEAD
        } else if ((mData[position].priceModel) is LWashPriceModel) {
            TYPE_BODY
        } else {
            -1
        }
    }

    /**
     * Any view type other than TYPE_HEAD or TYPE_BODY leaves viewHolder null, so the `!!` below
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == TYPE_HEAD) {
            viewHolder = HeadViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_lwash_category, parent, false)
            )
        } else if (viewType == TYPE_BODY) {
            viewHolder = BodyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_dclean_price, parent, false)
            )
        }
        return viewHolder!!
    }

    /**
     * The casts rely on getItemViewType matching each item's class. Other view types are left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEAD -> (holder as HeadViewHolder).showDetails(mData[position] as LWashCategoryModel)
            TYPE_BODY -> (holder as BodyViewHolder).showDetails(mData[position] as LWashPriceModel)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCatName: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * Shows the category name in the row's tvTitle view.
         */
        fun showDetails(item: LWashCategoryModel) {
            tvCatName.text = item.categoryName
        }
    }

    inner class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvPriceName)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)

        /**
         * price is shown as stored, with no formatting added here.
         */
        fun showDetails(item: LWashPriceModel) {
            tvName.text = item.name
            tvPrice.text = item.price
        }

    }
}
