package com.lorlelio.servicemandu.custom.blinkerloader

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.lorlelio.servicemandu.R

/**
 * Modal "please wait" dialog shown while a request runs. The Dialog is built on the first
 * showDialog, so the loader can be created before the activity has a window.
 */
class LoadingDialog(private val activity: Activity) {
    private var dialog: Dialog? = null

    fun showDialog() {
        if (dialog == null) {
            dialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_loading)
                setCancelable(false)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        dialog!!.show()
    }

    fun hideDialog() {
        if (dialog?.isShowing == true) dialog!!.dismiss()
    }
}
