/*
 * rows is recomputed from mData on every access. As a result, getItemCount, getItemViewType and
 * onBindViewHolder all index the same flattened sequence and pick up changes to mData without a
 * rebuild step. The view type chosen from an entry's class decides which holder onCreateViewHolder
 * builds. onBindViewHolder then casts both the holder and the entry by that same type.
 */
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
 * View type ids for category headers and price rows; they are internal at file level, so they are
 * visible across the module.
 */
internal val TYPE_HEAD = 1
internal val TYPE_BODY = 2

/**
 * Shows a header row for each category in mData followed by a row for each of its prices,
 * choosing a header or price layout from getItemViewType.
 */
class LaundryWashMVAdapter(internal var context: Context, internal var mData: List<LWashCategoryModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The categories and, after each, its prices, in the order they are shown.
    private val rows: List<Any> get() = mData.flatMap { listOf(it) + it.priceModel }

    /**
     * For example, category A with two prices and category B with one give the rows A, A1, A2, B,
     * B1, so positions 0 and 3 are headers and the rest are price rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((rows[position]) is LWashCategoryModel) {
            TYPE_HEAD
        } else if ((rows[position]) is LWashPriceModel) {
            TYPE_BODY
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == TYPE_HEAD) {
            viewHolder = HeadViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_lwash_category, parent, false)
            )
        } else if (viewType == TYPE_BODY) {
            // Price rows reuse the row layout that is also used for dry-clean prices.
            viewHolder = BodyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_dclean_price, parent, false)
            )
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEAD -> (holder as HeadViewHolder).showDetails(rows[position] as LWashCategoryModel)
            TYPE_BODY -> (holder as BodyViewHolder).showDetails(rows[position] as LWashPriceModel)
        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCatName: TextView = itemView.findViewById(R.id.tvTitle)
        fun showDetails(item: LWashCategoryModel) {
            tvCatName.text = item.categoryName
        }
    }

    inner class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvPriceName)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)

        fun showDetails(item: LWashPriceModel) {
            tvName.text = item.name
            tvPrice.text = item.price
        }

    }
}
