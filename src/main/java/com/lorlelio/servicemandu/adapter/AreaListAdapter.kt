/*
 * Lists AreaModel names for a step-by-step location picker, with a single adapter serving the
 * region, city and area steps. The constructor's selType chooses which AreaListiner callback a row
 * tap triggers, and only the tapped position is passed. The caller therefore matches that index
 * against the same list it gave the adapter.
 */
package com.lorlelio.servicemandu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.model.address.AreaModel
import com.lorlelio.servicemandu.util.AreaListiner

import java.util.ArrayList

/**
 * selType chooses the callback: 0 means region, 1 means city, and any other value means area.
 */
class AreaListAdapter(private val items: ArrayList<AreaModel>, private val areaListener: AreaListiner, private val selType: Int) :
    RecyclerView.Adapter<AreaListAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder from the parent's context.
     */
    var context: Context? = null
    var sessionPrefs: SharedPreferences? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        sessionPrefs = context!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_area_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tvArea.text = items[position].name
        holder.llMain.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // For example, selType 2 or -1 both reach onAreaSelected, because every value
                // other than 0 and 1 falls to the last branch.
                if(selType==0){
                    areaListener.onRegionSelected(position)
                }else if(selType==1) {
                    areaListener.onCitySelected(position)
                }else{
                    areaListener.onAreaSelected(position)
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Caches the name text view and the row layout that receives taps.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvArea: BoldFontTV = view.findViewById(R.id.tvArea)
        val llMain: LinearLayout = view.findViewById(R.id.llMain)
    }

}
