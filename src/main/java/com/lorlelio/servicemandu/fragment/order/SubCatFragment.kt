/*
 * Lists the subcategories of one service category, loaded through an API request. onCreate reads
 * the session preferences and the "catId" argument, and onCreateView then sets up the recycler
 * view and calls loadMenu. loadMenu shows the progress bar and sends a sub-category request with
 * the session id and category id, passing this fragment as the ApiListener. The outcome comes back
 * through onSuccess or onFail, and both hide the progress bar. onSuccess reads the results from
 * SubCatModel's shared list rather than from a parameter.
 */
package com.lorlelio.servicemandu.fragment.order

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.adapter.SubCatAdapter
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.services.SubCatModel
import com.lorlelio.servicemandu.model.services.SubCategoryRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest

class SubCatFragment : Fragment(), ApiListener{

    var rootView: View? = null
    /**
     * This is opened in onCreate and read by loadMenu for the session id sent with each request.
     */
    var sessionPrefs: SharedPreferences? = null
    /**
     * The value is zero until onCreate runs, and it stays zero if the arguments have no "catId"
     * key, because getInt defaults to 0.
     */
    var catId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs while the fragment is attached, so activity is available for opening the
        // preferences file.
        sessionPrefs = activity!!.getSharedPreferences(
            PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )

        // arguments must be non-null, so whoever creates this fragment must attach a Bundle,
        // ideally one holding "catId".
        catId = arguments!!.getInt("catId")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_subcat_list, container, false)

        // One span yields a single-column list.
        val rvLayoutManager = GridLayoutManager(context, 1)
        (rootView!!.findViewById(R.id.rvSubCat) as RecyclerView).layoutManager = rvLayoutManager
        (rootView!!.findViewById(R.id.rvSubCat) as RecyclerView).setHasFixedSize(true)

        // The request is sent each time the view is created, including when the view is recreated.
        loadMenu()

        return rootView
    }


    override fun onResume() {
        super.onResume()
    }

    companion object {
        fun newInstance(): SubCatFragment {
            return SubCatFragment()
        }
    }

    private fun loadMenu() {
        (rootView!!.findViewById(R.id.pbSubCat) as ProgressBar).visibility = View.VISIBLE
        // The Int category id is widened to Long for the request. Passing this fragment as the
        // listener routes the response to onSuccess or onFail.
        ApiRequest().reqServiceSubCategoryList(this,SubCategoryRequest(sessionPrefs!!.getString(PREF_SESSION_ID, ""), catId.toLong()))


    }


    private fun showErrorMessage(error: String) {
        // activity can be null if the fragment has been detached by the time a response arrives,
        // and then no toast is shown.
        KCustomToast.infoToast(this.activity ?: return, error)
    }

    override fun onSuccess() {
        (rootView!!.findViewById(R.id.pbSubCat) as ProgressBar).visibility = View.GONE

        // The data is taken from a shared static list on SubCatModel, which must already be filled
        // when onSuccess is called.
        if (SubCatModel.getSubCatModelArrayList().size != 0) {

            (rootView!!.findViewById(R.id.rvSubCat) as RecyclerView).adapter =
                SubCatAdapter(SubCatModel.getSubCatModelArrayList())
            // The layout manager is set again here, matching the setup done in onCreateView.
            val rvLayoutManager = GridLayoutManager(context, 1)
            (rootView!!.findViewById(R.id.rvSubCat) as RecyclerView).layoutManager = rvLayoutManager
            (rootView!!.findViewById(R.id.rvSubCat) as RecyclerView).setHasFixedSize(true)
        } else {
            // A successful response with zero subcategories is reported as "Not found" instead of
            // showing an empty list.
            showErrorMessage("Not found")
        }
    }

    /**
     * The progress bar is hidden, and the message supplied by the failed request is shown as a
     * toast.
     */
    override fun onFail(message: String) {
        (rootView!!.findViewById(R.id.pbSubCat) as ProgressBar).visibility = View.GONE
        showErrorMessage(message)
    }


}
