/*
 * Shows one screen chosen by an integer sent with the launching Intent. onCreate sets up the
 * toolbar with a back icon and reads the "morePosition" and "innerPosition" extras, then calls
 * showFragment. showFragment sets the toolbar title and swaps the matching fragment into
 * frameMain. Tapping the home button finishes the activity.
 */
package com.lorlelio.servicemandu.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV
import com.lorlelio.servicemandu.fragment.OfferDetailFragment
import com.lorlelio.servicemandu.fragment.menu.MainFragment
import com.lorlelio.servicemandu.fragment.more.AboutUsFragment
import com.lorlelio.servicemandu.fragment.more.AddressListFragment
import com.lorlelio.servicemandu.fragment.more.BePartnerFragment
import com.lorlelio.servicemandu.fragment.more.FeedbackFragment
import com.lorlelio.servicemandu.util.replaceFragment

class DetailActivity : AppCompatActivity() {
    var position = 0
    var innerPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // A missing extra defaults to 0, so launching without "morePosition" opens the Manage
        // Address screen.
        position = intent.getIntExtra("morePosition", 0)
        innerPosition = intent.getIntExtra("innerPosition", 0)
        showFragment()
    }

    fun showFragment() {
        // Only 0, 1, 3, 5, 6 and 100 are handled. Any other value places no fragment and leaves
        // the title as the layout sets it.
        when (position) {
            0 -> {
                findViewById<BoldFontTV>(R.id.tvNavTitle).text = "Manage Address"
                replaceFragment(this, AddressListFragment.newInstance(), R.id.frameMain)
            }
            1 -> {
                findViewById<BoldFontTV>(R.id.tvNavTitle).text = "Be Partner"
                replaceFragment(this, BePartnerFragment.newInstance(), R.id.frameMain)
            }
            3 -> {
                findViewById<BoldFontTV>(R.id.tvNavTitle).text = "Write to Us"
                replaceFragment(this, FeedbackFragment.newInstance(), R.id.frameMain)
            }
            // This branch sets no title text, so tvNavTitle keeps its layout value.
            5 -> replaceFragment(this, MainFragment.newInstance(), R.id.frameMain)
            6 -> {
                findViewById<BoldFontTV>(R.id.tvNavTitle).text = "About App"
                replaceFragment(this, AboutUsFragment.newInstance(), R.id.frameMain)
            }
            100 -> {
                findViewById<BoldFontTV>(R.id.tvNavTitle).text = "Offer & News"
                val offerDetailFragment = OfferDetailFragment.newInstance()
                val bundle = Bundle()
                // The inner index reaches OfferDetailFragment through its arguments under the same
                // "innerPosition" key, so the fragment can pick the item to show.
                bundle.putInt("innerPosition", innerPosition)
                offerDetailFragment.arguments = bundle
                replaceFragment(this, offerDetailFragment, R.id.frameMain)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The home id comes from the toolbar navigation icon that setDisplayHomeAsUpEnabled
            // turns on. Finishing returns to the screen that started this one.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }
}
