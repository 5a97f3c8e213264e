/*
 * Shows AddressListFragment in R.id.container under a toolbar with an up arrow.
 */
package com.lorlelio.servicemandu.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.fragment.more.AddressListFragment

class AddressListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_address)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's navigation click is routed to back-press handling, not through
        // onOptionsItemSelected.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }


        // A recreated screen gets its list back from the saved state, so it is added only once.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.container, AddressListFragment()).commit()
    }
}
