/*
 * Shows a full-screen dialog with a fixed, sorted list of professions and returns the picked one
 * to its target fragment. onCreateView inflates the same area layout used for feedback subjects,
 * hides the progress bar, calls loadProfessions and wires the close button to dismiss. onStart
 * resizes the dialog window to match the screen. This fragment serves as the adapter's
 * ProfessionListener. When onProfessionSelected is called, it sends the title under the "Pro" key
 * to the target's onActivityResult and closes, so a target fragment must be set before any pick.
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

class ProfessionListDFragment : DialogFragment(), ProfessionListener {

    var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is reused by loadProfessions for every view lookup, so inflation has to come
        // first.
        rootView = inflater.inflate(R.layout.dfragment_area, container, false)

        val pbarLoad = rootView!!.findViewById(R.id.pbListArea) as ProgressBar
        // The list is built in memory and shown immediately, so the progress indicator is hidden.
        pbarLoad.visibility = View.GONE

        loadProfessions()

        (rootView!!.findViewById(R.id.btnClose) as BoldFontTV).setOnClickListener { dismiss() }

        return rootView
    }

    private fun loadProfessions() {

        (rootView!!.findViewById(R.id.tvTitle) as BoldFontTV).text = "Select a Profession from the list below."

        // One span makes this grid a plain single-column list.
        val rvLayoutManager = GridLayoutManager(context, 1)
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).layoutManager = rvLayoutManager
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).setHasFixedSize(true)

        // There are eighteen entries, and the order they are added in does not matter because the
        // list is sorted below.
        val list = ArrayList<String>()
        list.add("Laundry Service")
        list.add("Photographer")
        list.add("Beautician")
        list.add("Electrician")
        list.add("Electric Appliance Repair")
        list.add("2 Wheeler service")
        list.add("Packers and Movers")
        list.add("Hair Cut Men")
        list.add("Carpenter")
        list.add("House Painter")
        list.add("Home and Office cleaner")
        list.add("Car and Bike Wash")
        list.add("Software Developer")
        list.add("Content Writer")
        list.add("Graphic Designer")
        list.add("CA Support")
        list.add("Brahmins and Pujari")
        list.add("Event Organizer")



        // Case is ignored, and digits and spaces sort before letters. "2 Wheeler service" comes
        // first. "CA Support" precedes "Car and Bike Wash", because a space sorts before "r". "Car
        // and Bike Wash" precedes "Carpenter" for the same reason, and "Electric Appliance Repair"
        // precedes "Electrician".
        list.sortWith(String.CASE_INSENSITIVE_ORDER)

        // The adapter receives this fragment as its listener, and through it a selection reaches
        // onProfessionSelected.
        val recyclerAdapter = ProfessionListAdapter(list, this)
        (rootView!!.findViewById(R.id.rvArea) as RecyclerView).adapter = recyclerAdapter

    }

    override fun onStart() {
        super.onStart()

        // A null dialog means the fragment is not being shown as a dialog, so there is no window
        // to size.
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // This runs in onStart, when the dialog window exists, and makes it fill the screen in
            // both directions.
            dialog.window!!.setLayout(width, height)
        }

    }

    private fun showErrorMessage(error: String) {
        KCustomToast.infoToast(this.activity!!, error)
    }

    override fun onProfessionSelected(title: String) {

        val intent = Intent()
        intent.putExtra("Pro", title)
        // The "Pro" extra reaches the caller through its own onActivityResult with the request
        // code it set, and a missing target throws here.
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)

        dismiss()
    }

}
