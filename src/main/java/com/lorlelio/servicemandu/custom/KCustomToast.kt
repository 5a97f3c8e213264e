/*
 * Shows a long, custom-styled toast near the bottom centre of the screen, with one look for
 * information and one for success. Each call inflates its own layout, puts the message into that
 * layout's tvToastMessage text view and shows the toast at once.
 */
package com.lorlelio.servicemandu.custom

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorlelio.servicemandu.R

class KCustomToast {
    companion object {
        fun infoToast(context: Activity, message : String){
            val inflater : LayoutInflater = LayoutInflater.from(context)
            // Inflated with no parent, so the root's layout_ attributes from the XML have nothing
            // to apply to.
            val layout = inflater.inflate(R.layout.layout_toast_info,null)

            val toastMessageTv : TextView = layout.findViewById(R.id.tvToastMessage)

            toastMessageTv.text = message

            val toast = Toast(context)
            // Offsets are in pixels: x 0 keeps the toast centred and y 50 lifts it above the
            // bottom edge.
            toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,0,50)
            toast.duration = Toast.LENGTH_LONG
            toast.view = layout
            toast.show()
        }

        fun successToast(context : Activity,message : String){
            val inflater : LayoutInflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.layout_toast_success,null)

            val toastMessageTv : TextView = layout.findViewById(R.id.tvToastMessage)

            toastMessageTv.text = message

            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,0,50)
            toast.duration = Toast.LENGTH_LONG
            toast.view = layout
            toast.show()
        }
    }
}
