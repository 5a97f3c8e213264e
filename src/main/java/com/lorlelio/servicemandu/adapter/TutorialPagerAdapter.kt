/*
 * Builds one pager page per string. instantiateItem inflates the page, sets its text, adds it to
 * the container and returns it as its own key. destroyItem removes that view again, and
 * isViewFromObject matches a page to its key by identity.
 */
package com.lorlelio.servicemandu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.RegularFontTV

/**
 * One tutorial page per text, in list order.
 */
class TutorialPagerAdapter(private val context: Context, private val texts: ArrayList<String>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context).inflate(R.layout.adapter_tutorial_page, container, false)
        page.findViewById<RegularFontTV>(R.id.tvTutorial).text = texts[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * An empty list gives zero pages.
     */
    override fun getCount(): Int = texts.size
}
