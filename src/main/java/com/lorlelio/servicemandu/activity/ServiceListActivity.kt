/*
 * Hosts a SubCatFragment for one category under a toolbar with back navigation. onCreate reads
 * "navTitle" and "catId" from the launching intent, shows the title, and hands catId to the
 * fragment in its arguments under the same key before placing it in frameMain. It also registers a
 * local receiver for BROADCAST_ORDER_PLACED, so an order placed on a later screen closes this one
 * too, and onDestroy unregisters that receiver.
 */
package com.lorlelio.servicemandu.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.fragment.order.SubCatFragment
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_PLACED
import com.lorlelio.servicemandu.util.replaceFragment

import kotlinx.android.synthetic.main.activity_detail.*

class ServiceListActivity : AppCompatActivity() {

    var navTitle: String = ""
    // Stays 0 when the intent carries no "catId".
    var catId:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        var toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        // Making the toolbar the action bar routes its back icon to onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        navTitle = intent.getStringExtra("navTitle")
        catId = intent.getIntExtra("catId", 0)
        tvNavTitle.text = navTitle

        val frag = SubCatFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("catId", catId)
        frag.arguments = bundle
        replaceFragment(this, frag, R.id.frameMain)

        // placeOrderReceiver is declared below, but as a property initializer it is already built
        // when onCreate runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(placeOrderReceiver, IntentFilter(BROADCAST_ORDER_PLACED))
    }

    // Closes this screen once an order has been placed
    private val placeOrderReceiver = object : BroadcastReceiver() {
        // The intent's contents are ignored, so any matching broadcast finishes the screen.
        override fun onReceive(contxt: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(placeOrderReceiver)
    }

    // The up arrow simply finishes this screen, and every other item falls through to the default
    // handling.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                finish()

                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
