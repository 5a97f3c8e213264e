/*
 * Displays a list of NotificationModel entries, one row per entry from adapter_notification_list.
 * Each row shows the entry's message, date and title as text, and binding sets nothing else, so
 * rows have no tap handling or per-item styling.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.model.notification.NotificationModel

class NotificationListAdapter(private val items: ArrayList<NotificationModel>) :
    RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {
    var context: Context?= null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification_list, parent, false)
        )

    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The date is shown exactly as stored in the model, with no formatting here.
        holder.tvDetail.text = items[position].message
        holder.tvDate.text = items[position].date
        holder.tvTitle.text = items[position].title

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the three text views once per inflated row, so binding only assigns text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvDetail: BoldFontTV = view.findViewById(R.id.tvDetail)
        val tvDate: BoldFontTV = view.findViewById(R.id.tvDate)
        val tvTitle: BoldFontTV = view.findViewById(R.id.tvTitle)
    }
}
