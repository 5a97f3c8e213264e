/*
 * Builds the home slider's pages from a list of offers. instantiateItem inflates a page, fills in
 * the title and starts the image load, hides the spinner when loading ends, wires a tap that opens
 * DetailActivity, and adds the page to the container. That page view is also the key object, so
 * isViewFromObject compares by identity and destroyItem removes the same view.
 */
package com.lorlelio.servicemandu.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.model.services.OfferModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * One slider page per offer. A tap opens the offer in DetailActivity (position 100), passing the
 * page position, which indexes OfferModel's offer list.
 */
class HomeOfferPAdapter(private val activity: Activity, private val items: ArrayList<OfferModel>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(activity).inflate(R.layout.adapter_home_offer_page, container, false)
        page.findViewById<BoldFontTV>(R.id.tvOfferName).text = items[position].title
        val pbLoad = page.findViewById<ProgressBar>(R.id.pbLoad)
        // The image path is appended to a fixed host prefix. A null or empty path skips loading,
        // so the page keeps only the spinner-free default image.
        if (items[position].image != null && items[position].image.isNotEmpty()) {
            // Either outcome hides the spinner; on error Picasso shows place_holder.
            Picasso.with(activity)
                .load("https://media-host.example/" + items[position].image)
                .error(R.drawable.place_holder)
                .into(page.findViewById<ImageView>(R.id.ivOffer), object : Callback {
                    override fun onSuccess() {
                        pbLoad.visibility = View.GONE
                    }

                    override fun onError() {
                        pbLoad.visibility = View.GONE
                    }
                })
        } else {
            pbLoad.visibility = View.GONE
        }
        // Each page's listener captures its own position, so a tap on the third page sends
        // innerPosition 2.
        page.setOnClickListener {
            val intent = Intent(activity, DetailActivity::class.java)
            intent.putExtra("morePosition", 100)
            intent.putExtra("innerPosition", position)
            activity.startActivity(intent)
        }
        // The page must be added to the container here, because the pager shows only views that
        // instantiateItem adds.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * The adapter holds the caller's list, so the page count follows that list's current size.
     */
    override fun getCount(): Int = items.size
}
