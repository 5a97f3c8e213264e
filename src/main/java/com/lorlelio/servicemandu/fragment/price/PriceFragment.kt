/*
 * Shows a two-page price screen. The layout is inflated once, and an inner pager adapter supplies
 * the laundry page at position 0 and the dry-clean page for any other position. The pager and the
 * tab strip are then linked so that each one follows the other. Last, setCustomFont walks the tab
 * views and replaces the typeface of every TextView it finds; it reads rootView, so it can only
 * run after onCreateView has assigned it.
 */
package com.lorlelio.servicemandu.fragment.price

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlelio.servicemandu.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_price.view.*

class PriceFragment : Fragment() {

    // Holds the inflated layout. It stays null until onCreateView runs, and every !! on it throws
    // before then.
    var rootView: View? = null

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_price, container, false)
        // The pages belong to this fragment, so they leave with it.
        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)

        rootView!!.containerm.adapter = mSectionsPagerAdapter
        // The page-change listener moves the tab indicator when the user swipes. The tab-selected
        // listener below moves the pager when a tab is tapped, so both are needed for the two to
        // stay in step.
        rootView!!.containerm.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(rootView!!.mtTabs))
        rootView!!.mtTabs.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                rootView!!.containerm
            )
        )
        setCustomFont()


        return rootView
    }


    override fun onResume() {
        super.onResume()
    }

    fun setCustomFont() {
        // Assumes the TabLayout's first child is a ViewGroup holding one child per tab; if it is
        // not, the cast throws. Only tabs that exist at this moment are restyled.
        val vg = rootView!!.mtTabs.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildCount = vgTab.childCount
            for (i in 0 until tabChildCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // The font is loaded from the app's assets for each matching TextView, and
                    // activity!! throws if the fragment is not attached.
                    tabViewChild.typeface =
                            Typeface.createFromAsset(activity!!.assets, "century-ghotic-bold.ttf")
                }
            }
        }

    }

    /**
     * A [FragmentStatePagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {

        /**
         * Any position other than 0 yields the dry-clean page, so getCount must stay 2 to keep the
         * pages distinct. Each call builds a new fragment.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return if (position == 0) {
                LaundryPriceFragment.newInstance()
            } else {
                DryCleanPriceFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            // Show 2 total pages.
            return 2
        }
    }

    companion object {

        fun newInstance(): PriceFragment {
            return PriceFragment()
        }
    }
}
