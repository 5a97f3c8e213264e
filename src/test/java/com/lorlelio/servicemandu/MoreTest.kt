/*
 * Drives the More menu's pages through DetailActivity, which shows a different page for each
 * morePosition extra, and also the tutorial screen. The tests check both what the user sees and
 * what stub recorded. The partner and feedback tests share two helpers. sends fills a signed-in
 * user's form, picks from the dialog list and submits until the screen closes. checksThenFails
 * walks the validation errors in order and then replays each failed reply from replies. The about
 * test follows each button into WebViewActivity, and the price test mounts PriceFragment in the
 * detail screen and reads both tabs' lists once they have loaded.
 */
package com.lorlelio.servicemandu

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.TutorialActivity
import com.lorlelio.servicemandu.activity.WebViewActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.activity.user.TermsAndConditionActivity
import com.lorlelio.servicemandu.fragment.price.DryCleanPriceFragment
import com.lorlelio.servicemandu.fragment.price.LaundryPriceFragment
import com.lorlelio.servicemandu.fragment.price.PriceFragment
import com.lorlelio.servicemandu.model.price.dryclean.DryCleanPriceModel
import com.lorlelio.servicemandu.model.price.laundrywash.LWashPriceDetail
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.replaceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 22-24, 26 and 27: be our partner, feedback, about and web pages, tutorial, price list. */
class MoreTest : AppTest() {

    /**
     * Positions used below: 1 opens the partner form, 2 the host for the price list, 3 the
     * feedback form and 6 the about page.
     */
    private fun detail(position: Int) =
        start(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("morePosition", position))

    /** Taps [field] and picks [name] in the list it opens. */
    private fun pick(a: AppCompatActivity, field: Int, name: String) {
        // The field opens a DialogFragment tagged "Pro"; advance(10) lets it show before its
        // rvArea list is searched for the row whose text is name, and again after the tap so the
        // choice reaches the field.
        a.click(field)
        advance(10)
        row((a.supportFragmentManager.findFragmentByTag("Pro") as DialogFragment).view!!.findViewById(R.id.rvArea), text = name).performClick()
        advance(10)
    }

    /** Signed in as [name], opens the form at [position] (filled from the user), picks [choice] for [field] and sends [description]. */
    private fun sends(position: Int, title: String, name: String, field: Int, choice: String, description: String) {
        signedIn(name)
        val form = detail(position)
        // The form must come prefilled from the signed-in user's name, e-mail and mobile, under
        // the page title in the nav bar.
        val user = UserModel.getUserUniqueI()
        assertEquals(listOf(title, user.name, user.email, user.mobileNo),
            listOf(R.id.tvNavTitle, R.id.etName, R.id.etEmail, R.id.etMobile).map { form.text(it) })
        pick(form, field, choice)
        assertEquals(choice, form.text(field))
        form.fill(R.id.etDetail to description).click(R.id.btnContinue)
        // A sent form closes itself, so waiting for isFinishing is how the test knows the request
        // went through.
        waitFor { form.isFinishing }
    }

    /** The form at [position]: its checks in order, then, with [description], each failed reply's message while the screen stays. */
    private fun checksThenFails(position: Int, description: String, vararg steps: Pair<Pair<Int, String>?, String>) {
        signedIn()
        // Name and e-mail are emptied and the mobile cut to five digits so the first press fails
        // on the name; each step then fixes one field (null fixes none) and expects the next
        // error, and the final description makes the form valid.
        val form = detail(position).fill(R.id.etName to "", R.id.etMobile to "98765", R.id.etEmail to "")
            .checks(R.id.btnContinue, *steps).fill(R.id.etDetail to description)
        // For each failed reply in replies, the same valid form is sent again and must toast that
        // reply's message.
        for ((status, body, message) in replies) answering(status, body) {
            form.click(R.id.btnContinue)
            waitFor { toast().contains(message) }
        }
        // No failed reply may close the screen.
        assertTrue(!form.isFinishing)
    }

    @Test
    fun bePartnerRequestIsKept() {
        sends(1, "Be Partner", "Ram Thapa", R.id.etExperties, "Electrician", "Ten years of wiring houses and shops")
        assertEquals("Request sent successfully", toast())
        // stub keeps each partner request; the newest one must carry the user's name, the picked
        // expertise and the typed description.
        assertEquals(listOf("Ram Thapa", "Electrician", "Ten years of wiring houses and shops"),
            listOf("name", "expertise", "description").map { stub.partnerRequests().last()[it].asString })
    }

    @Test
    fun partnerChecksAndFailedRequests() = checksThenFails(1, "Ten years of wiring houses and shops",
        null to "tilName: This field is required",
        (R.id.etName to "Ram Thapa") to "tilMobile: Invalid mobile number",
        (R.id.etMobile to "9800000001") to "tilEmail: This field is required",
        (R.id.etEmail to "ram") to "tilEmail: Invalid email id",
        (R.id.etEmail to "ram@mail.example") to "tilExperties: This field is required",
        (R.id.etExperties to "Electrician") to "tvErrDetail: This field is required",
        (R.id.etDetail to "Ten years") to "tvErrDetail: Minimum character 20")

    @Test
    fun feedbackIsKept() {
        sends(3, "Write to Us", "Sita Shrestha", R.id.etSubject, "Service Issue", "The cleaner came late")
        assertEquals(listOf("Sita Shrestha", "Service Issue", "The cleaner came late"),
            listOf("name", "subject", "description").map { stub.feedback().last()[it].asString })
    }

    /**
     * The description "OK" is exactly the two characters the feedback form requires, so it passes
     * the last check.
     */
    @Test
    fun feedbackChecksAndFailedRequests() = checksThenFails(3, "OK",
        null to "tilName: This field is required",
        (R.id.etName to "Sita") to "tilMobile: Invalid mobile number",
        (R.id.etMobile to "9800000001") to "tilEmail: This field is required",
        (R.id.etEmail to "sita@mail") to "tilEmail: Invalid email id",
        (R.id.etEmail to "sita@mail.example") to "tilSubject: This field is required",
        (R.id.etSubject to "Suggestion") to "tvErrDetail: This field is required",
        (R.id.etDetail to "A") to "tvErrDetail: Minimum character 2")

    @Test
    fun aboutOpensItsPages() {
        val about = detail(6)
        assertEquals("About App", about.text(R.id.tvNavTitle))
        // Each button must open WebViewActivity with its own title, and the WebView's last loaded
        // URL, read through its Robolectric shadow, must be that button's address.
        for ((button, url, title) in listOf(
            Triple(R.id.ibtnFB, "https://www.facebook.com/examplecompany/", "Connect on Facebook"),
            Triple(R.id.ibtnInsta, "https://www.instagram.com/examplecompany/", "Connect on Instagram"),
            Triple(R.id.btnPrivacyPolicy, "https://company.example/privacypolicy", "Privacy Policy"),
        )) {
            about.findViewById<View>(button).performClick()
            val web = next(about, WebViewActivity::class.java)
            assertEquals(title, web.text(R.id.tvNavTitle))
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.wvMain)).lastLoadedUrl)
        }
        // Terms and conditions opens its own screen instead of the web view.
        started(about.click(R.id.btnTnC), TermsAndConditionActivity::class.java)
    }

    @Test
    fun tutorialShowsThreePagesAndSkips() {
        val tutorial = start(TutorialActivity::class.java)
        // Three pages in the pager must be matched by three indicator dots.
        assertEquals(3, tutorial.findViewById<ViewPager>(R.id.vpTutorial).adapter!!.count)
        assertEquals(3, tutorial.findViewById<ViewGroup>(R.id.vpIndicator).childCount)
        assertTrue(screen(tutorial).contains("Tutorial text 1"))
        // Skip opens the OTP login screen and must finish the tutorial.
        next(tutorial.click(R.id.btnSkip), LoginActivity2::class.java)
        assertTrue(tutorial.isFinishing)
    }

    @Test
    fun priceListTabsFetchTheirPrices() {
        signedIn()
        // Clearing both cached price lists makes each tab fetch its prices from stub instead of
        // reusing earlier ones.
        LWashPriceDetail.setLWashPriceListUniqueI(null)
        DryCleanPriceModel.setDCleanPriceListUniqueI(null)
        val host = detail(2)
        // PriceFragment is mounted into the detail screen's frameMain; advance(10) lets its tabs
        // and child pages attach.
        replaceFragment(host, PriceFragment.newInstance(), R.id.frameMain)
        advance(10)
        val tabs = host.findViewById<TabLayout>(R.id.mtTabs)
        assertEquals(listOf("Laundry Wash", "Dry Clean"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The two price pages live in PriceFragment's child fragment manager, not in the
        // activity's.
        val pages = host.supportFragmentManager.findFragmentById(R.id.frameMain)!!.childFragmentManager.fragments
        // Finds the one page of the given class, waits until its list has rows and joins the texts
        // of every row, so the checks below only ask for words the list contains.
        fun prices(page: Class<*>): String {
            val rv = pages.single { page.isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.rvPrice)
            waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
            return (0 until rv.adapter!!.itemCount).flatMap { texts(row(rv, it)) }.joinToString(" ")
        }
        assertTrue(prices(LaundryPriceFragment::class.java).let { it.contains("Shirt") && it.contains("Rs 40") && it.contains("Quilt") })
        assertTrue(prices(DryCleanPriceFragment::class.java).let { it.contains("Saree") && it.contains("Rs 350") })
        // Selecting the second tab must move the pager to page 1.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, host.findViewById<ViewPager>(R.id.containerm).currentItem)
    }
}
