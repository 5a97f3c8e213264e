/*
 * Runs the main screen, which has a side navigation drawer. onCreate wires the toolbar to the
 * drawer, sets a bold asset font on the drawer's menu titles and loads MainFragment into
 * frameMain. Drawer selections either swap the fragment in frameMain or start another activity,
 * and then close the drawer. onResume refills the drawer header from UserModel each time the
 * screen returns, so profile changes show up without restarting the activity.
 */
package com.lorlelio.servicemandu.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.user.EditProfileActivity
import com.lorlelio.servicemandu.activity.user.TermsAndConditionActivity
import com.lorlelio.servicemandu.custom.CircleImageView
import com.lorlelio.servicemandu.custom.CustomTypefaceSpan
import com.lorlelio.servicemandu.custom.RegularFontTV
import com.lorlelio.servicemandu.fragment.SettingsFragment
import com.lorlelio.servicemandu.fragment.menu.MainFragment
import com.lorlelio.servicemandu.fragment.more.AboutUsFragment
import com.lorlelio.servicemandu.fragment.more.AddressListFragment
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.replaceFragment
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    internal var viewLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu)
        drawer.addDrawerListener(toggle)
        // The toggle is synced first and then its drawer indicator is turned off. As a result the
        // toolbar shows the plain ic_menu icon instead of the animated toggle icon. Navigation
        // clicks then go to the listener below rather than to the toggle.
        toggle.syncState()
        toggle.isDrawerIndicatorEnabled = false
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(resources, R.drawable.ic_menu, theme))
        toggle.setToolbarNavigationClickListener {
            // isDrawerVisible is also true while the drawer is only partly slid out, so a tap
            // mid-slide closes it instead of reopening it.
            if (drawer.isDrawerVisible(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }
        val view = findViewById<NavigationView>(R.id.nav_view)
        view.setNavigationItemSelectedListener(this)
        // Walks the top-level items and one level of submenu items. Each parent is styled after
        // its children, including group headers. Deeper nesting is not visited.
        val m = view.menu
        var i = 0
        val size = m.size()
        while (i < size) {
            val mi = m.getItem(i)
            val subMenu = mi.subMenu
            if (subMenu != null && subMenu.size() > 0) {
                var j = 0
                val subSize = subMenu.size()
                while (j < subSize) {
                    val subMenuItem = subMenu.getItem(j)
                    applyFontToMenuItem(subMenuItem)
                    j++
                }
            }
            applyFontToMenuItem(mi)
            i++
        }
        // This runs on every onCreate, so after recreation the frame again starts with a fresh
        // MainFragment.
        replaceFragment(this, MainFragment.newInstance(), R.id.frameMain)
    }

    fun userSetup() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val headerView = navigationView.getHeaderView(0)
        val tvUser = headerView.findViewById<RegularFontTV>(R.id.tvNavUser)
        // Called from onResume, so a name changed in EditProfileActivity appears when that screen
        // returns here.
        tvUser.text = UserModel.getUserUniqueI().name
        val image = UserModel.getUserUniqueI().image
        // A null or empty image skips the Picasso load, leaving ivNavProfile with whatever the
        // header layout already shows.
        if (image != null && image.length > 0) {
            Picasso.with(this).load(UserModel.getUserUniqueI().image)
                    .placeholder(R.drawable.ic_user)
                    .into(headerView.findViewById<CircleImageView>(R.id.ivNavProfile))
        }
        headerView.setOnClickListener { startActivity(Intent(this, EditProfileActivity::class.java)) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_activity2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var result: Boolean
        // Only action_notification is handled here, by showing a toast. Every other id falls
        // through to the superclass.
        when (id) {
            R.id.action_notification -> {
                Toast.makeText(applicationContext, "Notification", Toast.LENGTH_LONG).show()
                result = true
            }
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // activity through the default behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.nav_home) {
            replaceFragment(this, MainFragment.newInstance(), R.id.frameMain)
        } else if (id == R.id.nav_tnc) {
            startActivity(Intent(this, TermsAndConditionActivity::class.java))
        } else if (id == R.id.nav_about) {
            replaceFragment(this, AboutUsFragment.newInstance(), R.id.frameMain)
        } else if (id == R.id.nav_address) {
            replaceFragment(this, AddressListFragment.newInstance(), R.id.frameMain)
        } else if (id == R.id.nav_settings) {
            replaceFragment(this, SettingsFragment.newInstance(), R.id.frameMain)
        }

        // The drawer closes after every selection, including ids that match no branch. Returning
        // true marks the tapped item as selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    private fun applyFontToMenuItem(mi: MenuItem) {
        // The typeface is loaded from assets on each call, which means once per menu item styled
        // in onCreate.
        val font = Typeface.createFromAsset(assets, "century-ghotic-bold.ttf") //here is the font
        val mNewTitle = SpannableString(mi.title)
        // The span covers the whole title from 0 to its length, so every character gets the font.
        mNewTitle.setSpan(CustomTypefaceSpan("", font), 0, mNewTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mi.title = mNewTitle
    }

    override fun onResume() {
        super.onResume()
        // The header is refreshed here rather than in onCreate, so it is rebuilt every time the
        // activity comes back to the foreground.
        userSetup()
    }
}
