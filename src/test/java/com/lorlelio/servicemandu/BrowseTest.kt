/*
 * Exercises browsing on the signed-in main screen and the service screens. ShopTest gives the
 * shared steps: openMain signs in and waits for the home list, tab switches bottom tabs and waits
 * out their spinners, shown finds the fragment in a frame, and click taps a row by its text.
 * BrowseTest checks that the drawer and tabs swap the right fragments, that recreation keeps a
 * single home, that home cards and offers open their screens with the right extras, and that
 * titled screens hide the app name.
 */
package com.lorlelio.servicemandu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.lorlelio.servicemandu.activity.AddAddressActivity
import com.lorlelio.servicemandu.activity.AddAddressNewActivity
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.MapActivity
import com.lorlelio.servicemandu.activity.PlaceOrderActivity
import com.lorlelio.servicemandu.activity.ServiceListActivity
import com.lorlelio.servicemandu.activity.SubCatDetailActivity
import com.lorlelio.servicemandu.activity.WebViewActivity
import com.lorlelio.servicemandu.activity.user.EditProfileActivity
import com.lorlelio.servicemandu.activity.user.TermsAndConditionActivity
import com.lorlelio.servicemandu.fragment.HomeFragmentNew
import com.lorlelio.servicemandu.fragment.SettingsFragment
import com.lorlelio.servicemandu.fragment.menu.MainFragment
import com.lorlelio.servicemandu.fragment.menu.MoreFragment
import com.lorlelio.servicemandu.fragment.menu.NotificationFragment
import com.lorlelio.servicemandu.fragment.menu.OrderHistoryFragment
import com.lorlelio.servicemandu.fragment.more.AboutUsFragment
import com.lorlelio.servicemandu.fragment.more.AddressListFragment
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.services.CategoryModel
import com.lorlelio.servicemandu.model.services.OfferModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Helpers shared by the browse and order tests: the signed-in main screen, lists and clicks. */
abstract class ShopTest : AppTest() {
    /**
     * This is the session that signIn stored in prefs.
     */
    val session get() = prefs.getString(PREF_SESSION_ID, "")!!

    /** A signed-in user's main screen, once its home list is there. */
    fun openMain(name: String = "Asha Rai"): MainActivity {
        signedIn(name)
        // The home list getting an adapter is taken as the home data having landed.
        return start(MainActivity::class.java).also { m -> waitFor { m.findViewById<RecyclerView>(R.id.rvHomeMenu).adapter != null } }
    }

    /** Taps a bottom tab and waits for the list it opens to land. */
    fun tab(main: MainActivity, id: Int) {
        // Setting selectedItemId runs the same listener a tap would.
        main.findViewById<BottomNavigationView>(R.id.btm_nav_view).selectedItemId = id
        // A spinner that the current tab lacks counts as not loading: a null view fails the ==
        // true test.
        waitFor { listOf(R.id.pbOrder, R.id.pbListNotification).none { main.findViewById<View>(it)?.isShown == true } }
    }

    /**
     * Rows are trimmed before matching; containsAll ignores order and extra texts.
     */
    fun shows(a: Activity, vararg t: String) = screen(a).map { it.trim() }.containsAll(t.toList())

    /** Scrolls the home list to its offer slider, below the category cards. */
    fun toOffers(main: MainActivity) {
        // Position 1 of the home list is the offer slider; the idle lets it bind.
        main.findViewById<RecyclerView>(R.id.rvHomeMenu).scrollToPosition(1)
        idle()
    }

    /** The fragment in [frame]: the activity's own, or one inside the main screen's. */
    fun shown(a: AppCompatActivity, frame: Int) = a.supportFragmentManager.let {
        // The main screen hosts its tabs inside frameMain's fragment, so the lookup falls back to
        // that fragment's child manager; the !! fails the test if frameMain is empty.
        it.findFragmentById(frame) ?: it.findFragmentById(R.id.frameMain)!!.childFragmentManager.findFragmentById(frame) }

    /**
     * A depth-first search for an exact text match; the first match in child order wins.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the nearest clickable view around the text shown, as a tap on a row or a card. */
    fun click(root: View, text: String) {
        // Row texts usually carry no listener themselves, so the loop climbs to the nearest
        // ancestor that has one.
        var v = find(root, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    /** The service list as a home card opens it. */
    fun serviceList(catId: Int, title: String): ServiceListActivity =
        start(ServiceListActivity::class.java, Intent(app, ServiceListActivity::class.java).putExtra("navTitle", title).putExtra("catId", catId))
}

/**
 * Checks that the main screen's navigation and the service screens show the stub's data and pass
 * the right extras on.
 */
class BrowseTest : ShopTest() {
    @Test
    fun mainScreenShowsUserAndSwapsScreens() {
        // A distinct name proves the drawer header shows the signed-in user, not a default.
        val main = openMain("Mina Gurung")
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        assertEquals("Mina Gurung", nav.getHeaderView(0).findViewById<TextView>(R.id.tvNavUser).text.toString())
        assertTrue(shown(main, R.id.frameMainServices) is HomeFragmentNew)
        nav.getHeaderView(0).performClick()
        started(main, EditProfileActivity::class.java)
        // Bottom tabs swap the fragment in frameMainServices; nav_my_account goes back to the home
        // fragment.
        for ((id, cls) in listOf(R.id.nav_history to OrderHistoryFragment::class.java, R.id.nav_notification to NotificationFragment::class.java,
                R.id.nav_more to MoreFragment::class.java, R.id.nav_my_account to HomeFragmentNew::class.java)) {
            tab(main, id)
            assertTrue(cls.isInstance(shown(main, R.id.frameMainServices)))
        }
        // Drawer items replace frameMain instead, and nav_home brings back MainFragment.
        for ((id, cls) in listOf(R.id.nav_about to AboutUsFragment::class.java, R.id.nav_address to AddressListFragment::class.java,
                R.id.nav_settings to SettingsFragment::class.java, R.id.nav_home to MainFragment::class.java)) {
            nav.menu.performIdentifierAction(id, 0)
            idle()
            assertTrue(cls.isInstance(shown(main, R.id.frameMain)))
        }
        // Terms and conditions starts an activity rather than swapping a fragment.
        nav.menu.performIdentifierAction(R.id.nav_tnc, 0)
        started(main, TermsAndConditionActivity::class.java)
    }

    @Test
    fun recreatedMainScreenHoldsOneHome() {
        signedIn()
        // recreate mimics a configuration change.
        val main = launch(MainActivity::class.java).recreate()
        idle()
        // This collects fragments at every nesting level, so a second home inside a child manager
        // would also be counted.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        assertEquals(1, all(main.get().supportFragmentManager).count { it is HomeFragmentNew })
    }

    @Test
    fun homeShowsOffersAndCategoryCards() {
        // The category and offer lists start empty in the models, so the home's cards come from
        // this test's fetch.
        CategoryModel.setServiceListUniqueI(ArrayList())
        OfferModel.setOfferListUniqueI(ArrayList())
        val main = openMain()
        assertTrue(shows(main, "Laundry", "Dry Clean", "Repairs"))
        click(main.window.decorView, "Dry Clean")
        val list = started(main, ServiceListActivity::class.java)
        // The card passes its own title and category id, 2 for Dry Clean, to the service list.
        assertEquals("Dry Clean" to 2, list.getStringExtra("navTitle") to list.getIntExtra("catId", 0))
        toOffers(main)
        assertTrue(shows(main, "Offers", "20% off laundry"))
    }

    @Test
    fun offerOpensItsDetail() {
        val main = openMain()
        toOffers(main)
        click(main.window.decorView, "Free sofa cleaning")
        val detail = next(main, DetailActivity::class.java)
        // The offer's description arrives after the screen opens, so the test waits for it before
        // checking the other texts.
        waitFor { shows(detail, "One free sofa seat with every home deep cleaning.") }
        assertTrue(shows(detail, "Offer & News", "Free sofa cleaning", "Valid till 30-06-2030"))
    }

    @Test
    fun serviceListShowsRowsAndOpensOne() {
        // signIn is enough here: these screens are opened directly, without the user fetch that
        // signedIn adds.
        signIn()
        val list = serviceList(1, "Laundry")
        waitFor { shows(list, "Wash and Iron") }
        assertTrue(shows(list, "Laundry", "Wash and Fold", "Nrs.150", "per kg", "Separate whites"))
        click(list.window.decorView, "Wash and Iron")
        // Wash and Iron is the list's second row, so its position extra is 1.
        assertEquals(1, started(list, SubCatDetailActivity::class.java).getIntExtra("subCatPosition", -1))
    }

    @Test
    fun serviceDetailShowsCategoryAndProceeds() {
        signIn()
        val list = serviceList(3, "Cleaning")
        waitFor { shows(list, "Sofa Cleaning") }
        click(list.window.decorView, "Sofa Cleaning")
        val detail = next(list, SubCatDetailActivity::class.java)
        waitFor { shows(detail, "Shampoo and vacuum.") }
        assertTrue(shows(detail, "Sofa Cleaning", "Cleaning", "Nrs. 800", "per seat"))
        // Proceed carries the shown service's id, 302, to the order screen.
        assertEquals(302, started(detail.click(R.id.btnProceed), PlaceOrderActivity::class.java).getIntExtra("serviceId", 0))
    }

    /** Screens with a title view of their own show only that title in their toolbar, not the app's name. */
    @Test
    fun titledScreensShowOnlyTheirOwnTitle() {
        signIn()
        // An empty webUrl gives the web screen a title without loading a page.
        val web = Intent(app, WebViewActivity::class.java).putExtra("webUrl", "").putExtra("title", "Privacy Policy")
        for (a in listOf(serviceList(2, "Dry Clean"), start(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("morePosition", 0)),
                start(PlaceOrderActivity::class.java), start(AddAddressNewActivity::class.java), start(AddAddressActivity::class.java),
                start(MapActivity::class.java), start(WebViewActivity::class.java, web)))
            // The class name is the assert message, so a failure names the screen that still shows
            // the app name.
            assertTrue(a.javaClass.simpleName, app.getString(R.string.app_name) !in screen(a))
    }
}
