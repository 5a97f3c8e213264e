/*
 * Shows the stored address list in a full-screen dialog and reports the tapped row back to the
 * hosting activity. onAttach casts the host to AddressListener before onCreateView runs, so
 * dataPasser is set by the time any row can be tapped. onCreateView inflates the layout into
 * rootView, fills the RecyclerView from AddressModel.getAddressListUniqueI(), and wires the back
 * and add-new buttons. The adapter is handed this fragment as its AddressSelectedListener, and
 * onAddressSelectedADP forwards the position unchanged and closes the dialog.
 */
package com.lorlelio.servicemandu.fragment.order.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.adapter.AddressListDialogAdapter
import com.lorlelio.servicemandu.custom.CustomButton
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.util.AddressListener
import com.lorlelio.servicemandu.util.AddressSelectedListener

class AddressListDFragment : DialogFragment(), AddressSelectedListener {

    /**
     * Set in onAttach; a host activity that does not implement AddressListener makes that cast
     * throw ClassCastException.
     */
    lateinit var dataPasser : AddressListener
    var rootView : View?= null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be assigned before loadAAddress runs, because it finds the RecyclerView through
        // rootView.
        rootView = inflater.inflate(R.layout.dfragment_address, container, false)

        loadAAddress()
        rootView!!.findViewById<CustomButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        rootView!!.findViewById<CustomButton>(R.id.btnAddNew).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the add-address screen with addressIsPlace set to true, then dismisses
                // this dialog without waiting for a result.
                val intent = Intent(activity!!, AddAddressNewActivity::class.java)
                intent.putExtra("addressIsPlace", true)
                startActivity(intent)
                dismiss()
            }
        })

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataPasser = context as AddressListener
    }

    private fun loadAAddress() {
        // A one-column grid, so rows stack like a plain vertical list.
        val layoutManager = GridLayoutManager(context,1)
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).layoutManager = layoutManager
        rootView!!.findViewById<RecyclerView>(R.id.rvArea).setHasFixedSize(true)

        // An empty address list gets no adapter, so the user sees a toast over an empty list.
        if(AddressModel.getAddressListUniqueI().size!=0){
            val addressAdapter = AddressListDialogAdapter(this,AddressModel.getAddressListUniqueI())
            rootView!!.findViewById<RecyclerView>(R.id.rvArea).adapter = addressAdapter

        } else {
            showErrorMessage("Error! Please close and try again")
        }
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The dialog exists by onStart, so its window can be stretched to fill the screen in
            // both directions here.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); //Set the dimensions of dialog
        }


    }
    private fun showErrorMessage(msg: String) {
        KCustomToast.infoToast(activity!!, msg)
    }

    /**
     * The position is the index the adapter reports, and it is passed to the host unchanged.
     */
    override fun onAddressSelectedADP(position: Int) {
        dataPasser.onAddressSelected(position)
        dismiss()
    }

}
