/*
 * Shows a full-screen dialog with a fixed list of feedback subjects and passes the chosen subject
 * back to the fragment set as its target. onCreateView inflates the shared area layout, hides its
 * progress bar, fills the list through loadSubjects and wires the close button. onStart then
 * stretches the dialog window to fill the screen. The adapter gets this fragment as its
 * ProfessionListener. onProfessionSelected puts the title under "Sub", calls the target's
 * onActivityResult and then dismisses, so a target fragment must be set before a selection
 * arrives.
 */
package com.lorlelio.servicemandu.fragment.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.ProfessionListAdapter
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.util.ProfessionListener

class FeedbackListDFragment : DialogFragment(), ProfessionListener {

    var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later lookup goes through rootView, so it must be set before loadSubjects runs.
        rootView = inflater.inflate(R.layout.dfragment_area, container, false)

        val pbarLoad = rootView!!.findViewById(R.id.pbListArea) as ProgressBar
        // The list is built in memory with no loading step, so the layout's progress bar is hidden
        // at once.
        pbarLoad.visibility = View.GONE

        loadSubjects()

        (rootView!!.findViewById(R.id.btnClose) as BoldFontTV).setOnClickListener { dismiss() }

        return rootView
    }

    private fun loadSubjects() {

        (rootView!!.findViewById(R.id.tvTitle) as BoldFontTV).text = "Select a Subject from the list below."

        // A span count of one makes the grid a single-column list.
        val rvLayoutManager = GridLayoutManager(context, 1)
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).layoutManager = rvLayoutManager
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).setHasFixedSize(true)

        val list = ArrayList<String>()
        list.add("Suggestion")
        list.add("Report App Error")
        list.add("Service Issue")
        list.add("Complains")
        list.add("Something Else")

        // Case-insensitive sorting gives Complains, Report App Error, Service Issue, Something
        // Else, Suggestion.
        list.sortWith(String.CASE_INSENSITIVE_ORDER)

        // Handing this fragment to the adapter as its listener is the route by which a tap reaches
        // onProfessionSelected.
        val recyclerAdapter = ProfessionListAdapter(list, this)
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).adapter = recyclerAdapter

    }

    override fun onStart() {
        super.onStart()

        // dialog is null when the fragment is embedded rather than shown as a dialog, and sizing
        // is skipped in that case.
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The window exists by onStart, and MATCH_PARENT in both directions makes the dialog
            // fill the screen.
            dialog.window!!.setLayout(width, height)
        }

    }

    private fun showErrorMessage(error: String) {
        KCustomToast.infoToast(this.activity!!, error)
    }

    override fun onProfessionSelected(title: String) {

        val intent = Intent()
        intent.putExtra("Sub", title)
        // The result goes straight to the target fragment with the request code it registered, and
        // the non-null assertion throws if no target was set.
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)

        dismiss()
    }

}
