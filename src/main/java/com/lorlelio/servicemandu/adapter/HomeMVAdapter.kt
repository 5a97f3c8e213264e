/*
 * Builds the home screen as a vertical list of sections. Each section is a HomeDataTypeModel whose
 * type picks either an auto-scrolling offer slider or a nested list of service categories.
 * getItemViewType passes the model's type through as the view type, onCreateViewHolder inflates
 * the matching section layout, and onBindViewHolder casts the holder and the model's data to the
 * types that section expects. The offer section needs mContext to be an Activity, because it is
 * handed to HomeOfferPAdapter as one.
 */
package com.lorlelio.servicemandu.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.model.HomeDataTypeModel
import com.lorlelio.servicemandu.model.HomeDataTypeModel.OFFER
import com.lorlelio.servicemandu.model.HomeDataTypeModel.SERVICE
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.lorlelio.servicemandu.model.services.OfferModel
import me.angeldevil.autoscrollviewpager.AutoScrollViewPager
import me.relex.circleindicator.CircleIndicator

class HomeMVAdapter(private val dataSet: ArrayList<HomeDataTypeModel>, internal var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            OFFER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_home_offer, parent, false)
                return OfferSliderViewHolder(view)
            }
            SERVICE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_home_service, parent, false)
                return ServiceViewHolder(view)
            }
            else -> null!!
        }
    }

    /**
     * The type constants double as view type ids, so a known section's type is returned unchanged.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataSet[position].type) {
            OFFER -> OFFER
            SERVICE -> SERVICE
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, listPosition: Int) {
        val homeDataTypeModel = dataSet[listPosition]

        if (null != homeDataTypeModel) {

            when (homeDataTypeModel.type) {
                OFFER -> {
                    // Each bind builds a new HomeOfferPAdapter over the section's offers. The
                    // indicator is linked only after the adapter is set, so it sees the pager's
                    // pages, and auto-scroll starts last.
                    val offerSliderViewHolder = holder as OfferSliderViewHolder
                    offerSliderViewHolder.tvVPTitle.text = homeDataTypeModel.text
                    val offerPAdapter = HomeOfferPAdapter(mContext as Activity, homeDataTypeModel.data as ArrayList<OfferModel>)
                    offerSliderViewHolder.vp_slider.adapter = offerPAdapter
                    offerSliderViewHolder.vpIndicator.setViewPager(offerSliderViewHolder.vp_slider)
                    offerSliderViewHolder.vp_slider.startAutoScroll()
                }
                SERVICE -> {
                    val serviceViewHolder: ServiceViewHolder = holder as ServiceViewHolder
                    serviceViewHolder.tvGridTitle.text = homeDataTypeModel.text

                    // The title text is set on the line above but the view is then hidden, so
                    // service sections show no heading.
                    serviceViewHolder.tvGridTitle.visibility = View.GONE

                    // A one-column grid that reports it cannot scroll vertically, so the nested
                    // list never scrolls by itself and moves only with the outer home list.
                    val mLayoutManager = object : GridLayoutManager(mContext, 1) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }

                    // Each item spans one column, so with a span count of 1 every category fills a
                    // whole row.
                    mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return 1
                        }
                    }

                    serviceViewHolder.rvService.layoutManager = mLayoutManager
                    // Declares that the nested list's own size does not depend on its adapter's
                    // contents.
                    serviceViewHolder.rvService.setHasFixedSize(true)


                    // An empty list attaches no adapter, drops any a reused row had, and logs its size.
                    if ((homeDataTypeModel.data as ArrayList<*>).size != 0) {
                        val homeCatAdapter =
                            HomeCatAdapter(homeDataTypeModel.data as ArrayList<CategoryModel>)
                        serviceViewHolder.rvService.adapter = homeCatAdapter
                    } else {
                        serviceViewHolder.rvService.adapter = null
                        Log.i("SIZE IS", "" + (homeDataTypeModel.data as ArrayList<*>).size)
                    }

                }
            }

        }

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Holds the pager, its title and the dot indicator for one offer section.
     */
    class OfferSliderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val vp_slider: AutoScrollViewPager
        val tvVPTitle: BoldFontTV
        val vpIndicator: CircleIndicator

        init {
            this.vp_slider = v.findViewById(R.id.vpOffer)
            this.tvVPTitle = v.findViewById(R.id.tvOfferTitle)
            this.vpIndicator = v.findViewById(R.id.vpHomeIndicator)
        }
    }

    class ServiceViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rvService: RecyclerView
        val tvGridTitle: BoldFontTV

        init {
            this.rvService = v.findViewById(R.id.rvHomeService)
            this.tvGridTitle = v.findViewById(R.id.tvServiceTitle)
        }
    }

}
