/*
 * Shows plain strings as tappable rows and passes the tapped string to the ProfessionListener
 * given at construction. Each onCreateViewHolder refreshes the context and reopens the private
 * preferences file named by PREFS_FILE_NAME. Both are public vars that stay null until the first
 * holder is created.
 */
package com.lorlelio.servicemandu.adapter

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
import com.lorlelio.servicemandu.util.ProfessionListener

class ProfessionListAdapter : RecyclerView.Adapter<ProfessionListAdapter.ViewHolder> {

    var context: Context? = null
    private val items: ArrayList<String>
    private val proListener: ProfessionListener
    var sessionPrefs: SharedPreferences? = null

    constructor(items: ArrayList<String>, proListener: ProfessionListener) {
        this.items = items
        this.proListener = proListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        // Reopened on every holder creation; the same named private file is returned each time.
        sessionPrefs = context!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_area_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvArea.text = items[position]

        // Reports the item text at the position captured when this row was bound.
        holder.llMain.setOnClickListener {
            proListener.onProfessionSelected(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder : RecyclerView.ViewHolder {

        val tvArea: BoldFontTV
        val llMain: LinearLayout

        constructor(view: View) : super(view) {
            tvArea = view.findViewById(R.id.tvArea)
            llMain = view.findViewById(R.id.llMain)
        }
    }
}
