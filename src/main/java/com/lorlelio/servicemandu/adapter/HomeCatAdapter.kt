/*
 * Shows service categories as clickable rows, each with a name, an HTML description and an image
 * that Picasso loads from the server. Binding resets a reused row before it starts a new load, and
 * it shows a progress bar only while an image path exists and is loading. The bar is hidden again
 * on success or on failure. Tapping a row opens ServiceListActivity with the category's name and
 * id as extras. Both the loader and the click handler use context, which onCreateViewHolder sets
 * from the parent.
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
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.ServiceListActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class HomeCatAdapter(val items: ArrayList<CategoryModel>) : RecyclerView.Adapter<HomeCatAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read by Picasso and the click handler, so both depend on a row
     * having been created first.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_hmenu, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: HomeCatAdapter.ViewHolder, position: Int) {
        holder.tvTitle?.text = items[position].name
        // Flag 0 is HtmlCompat's legacy mode, so markup in the description shows as styled text
        // instead of raw tags.
        holder.tvDescription.text = HtmlCompat.fromHtml(items[position].description, 0)

        // A reused row first drops its earlier load and goes back to the layout's placeholder.
        Picasso.with(context).cancelRequest(holder.ivService)
        holder.ivService.setImageResource(R.drawable.place_holder)
        holder.pbLoad.visibility = View.GONE
        // The spinner shows only when there is a non-empty image path. A null or empty path keeps
        // the placeholder and starts no request.
        if (items[position].image != null && items[position].image.isNotEmpty()) {
            holder.pbLoad.visibility = View.VISIBLE
            Picasso.with(context)
                .load("https://app.example/" + items[position].image)
                .error(R.drawable.place_holder)
                .into(holder.ivService, object : Callback {
                    override fun onSuccess() {
                        holder.pbLoad?.visibility = View.GONE
                    }

                    override fun onError() {
                        holder.pbLoad.visibility = View.GONE
                    }

                })
        }

        holder.clMain.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context!!, ServiceListActivity::class.java)
                intent.putExtra("navTitle",items[position].name)
                intent.putExtra("catId",items[position].id)
                context!!.startActivity(intent)
            }

        })

    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val ivService: ImageView = v.findViewById(R.id.ivService)
        val tvTitle: BoldFontTV = v.findViewById(R.id.tvTitle)
        val clMain: ConstraintLayout = v.findViewById(R.id.clMain)
        val tvDescription: RegularFontTV = v.findViewById(R.id.tvDescription)
        val pbLoad: ProgressBar = v.findViewById(R.id.pbLoad)

    }

}
