/*
 * Robolectric tests for the More tab, profile editing, password change and settings, built on
 * helpers from AppTest. Each test signs a user in, opens a screen, drives it with clicks and form
 * fills, and checks the started intents, toasts, stored preferences and the stub server's user
 * record. The logout tests fill the address, order-history and notification lists through
 * keepUsersLists and expect keptLists to report all three empty afterwards. The file-level
 * resolvable extension lets an implicit intent find a handler, so one test can cover both the "no
 * app" branch and the "app installed" branch.
 */
package com.lorlelio.servicemandu

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.user.ChangePwdActivity
import com.lorlelio.servicemandu.activity.user.EditProfileActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.fragment.SettingsFragment
import com.lorlelio.servicemandu.metadata.EMAIL_ID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.address.AddressModel
import com.lorlelio.servicemandu.model.notification.NotificationModel
import com.lorlelio.servicemandu.model.order.OrderHistoryModel
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 19, 21 and 25: the More tab with logout, edit profile and change password, settings. */
class AccountTest : AppTest() {

    /**
     * Starts MainActivity and selects the More item in the bottom navigation, advancing 100 before
     * returning so the tab's list is in place.
     */
    private fun moreTab(): MainActivity {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.btm_nav_view).selectedItemId = R.id.nav_more
        advance(100)
        return main
    }

    @Test
    fun moreTabOpensItsEntriesAndLogsOut() {
        // The session returned here is used at the end to show that the server stops accepting it.
        val session = signedIn("Mina Gurung")
        val main = moreTab()
        val rv = main.findViewById<RecyclerView>(R.id.rvMore)
        assertTrue(screen(main).contains("Mina Gurung"))
        assertEquals(7, rv.adapter!!.itemCount)
        // Clicks row i and returns the activity it started, or null when nothing was started.
        fun tap(i: Int): Intent? {
            row(rv, i).performClick()
            return shadowOf(main).nextStartedActivity
        }
        // Rows 0, 1, 3 and 6 all open DetailActivity, each with morePosition equal to its row
        // index.
        for (i in listOf(0, 1, 3, 6)) tap(i)!!.let {
            assertEquals(DetailActivity::class.java.name, it.component!!.className)
            assertEquals(i, it.getIntExtra("morePosition", -1))
        }
        // Rows 2 and 4 start a chooser, so the real intent is read from its EXTRA_INTENT.
        val email = tap(2)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val share = tap(4)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.lorlelio.servicemandu"))
        // Row 5 first has no handler and only shows a toast; once the web intent resolves, the
        // same row opens it.
        assertEquals(null, tap(5))
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lorlelio.servicemandu"))
        resolvable(web)
        assertEquals(web.data, tap(5)!!.data)

        started(main.click(R.id.btnEdit), EditProfileActivity::class.java)

        // Filled just before logout, so the empty sizes checked below come from the logout itself.
        keepUsersLists()
        main.click(R.id.btnLogout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        next(main, LoginActivity2::class.java)
        assertTrue(main.isFinishing)
        assertEquals(null, prefs.getString(PREF_SESSION_ID, null))
        // Shows the server side of the logout: the old session no longer fetches the user.
        assertUserFetchFails(session)
        assertEquals(listOf(0, 0, 0), keptLists())
    }

    /** A failed logout keeps the session; each reply the callback can get maps to its message. */
    @Test
    fun failedLogoutKeepsTheUser() {
        val session = signedIn()
        val main = moreTab()
        // For each entry in replies, the logout is confirmed while answering(status, body) is in
        // effect, and the test waits for a toast containing that entry's message.
        for ((status, body, message) in replies) answering(status, body) {
            main.click(R.id.btnLogout)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
            waitFor { toast().contains(message) }
        }
        // After every failed reply the session is kept, nothing is started, and the activity stays
        // open.
        assertEquals(session, prefs.getString(PREF_SESSION_ID, null))
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun editProfileThenChangePassword() {
        signedIn("Asha Rai")
        // Captured before the edit, to show that the number survives a save that does not send it.
        val mobile = UserModel.getUserUniqueI().mobileNo
        val form = start(EditProfileActivity::class.java)
        // The form opens filled from UserModel, in the order name, email, mobile.
        assertEquals(listOf("Asha Rai", UserModel.getUserUniqueI().email, mobile),
            listOf(R.id.etRegsiterFName, R.id.etRegsiterEmail, R.id.etRegsiterMobile).map { form.text(it) })
        // the request carries no number, so the field only shows it
        assertFalse(form.findViewById<View>(R.id.etRegsiterMobile).isEnabled)
        form.fill(R.id.etRegsiterFName to "Asha K. Rai").click(R.id.btnContinue)
        waitFor { form.isFinishing }
        // The edit updates the in-memory user, and the stub's stored record below shows the server
        // got it too.
        assertEquals(listOf("Asha K. Rai", mobile), UserModel.getUserUniqueI().let { listOf(it.name, it.mobileNo) })
        assertEquals("Asha K. Rai", storedUser()["name"].asString)

        // A fresh form reads the updated user; its change-password button leads to
        // ChangePwdActivity.
        val again = start(EditProfileActivity::class.java)
        val pwd = next(again.click(R.id.btnChangePwd), ChangePwdActivity::class.java)
        // The old password here is the one the server accepts; profileAndPasswordChecks shows that
        // "wrongpass" is refused.
        pwd.fill(R.id.etOldPwd to "secret123", R.id.etNewPassword to "newpass12", R.id.etReNewPassword to "newpass12").click(R.id.btnChange)
        waitFor { pwd.isFinishing }
        assertEquals("Changed successfully", toast())
        assertEquals("newpass12", storedUser()["password"].asString)
    }

    /** Each form's checks in order, the Normal-only password button, and the server's answer to a wrong password. */
    @Test
    fun profileAndPasswordChecks() {
        signedIn()
        // Each pair fills its field, or nothing for null, then clicks and expects that error. The
        // name is checked before the email, so clearing the email still reports the name error.
        start(EditProfileActivity::class.java).fill(R.id.etRegsiterFName to "", R.id.etRegsiterEmail to "a@b.example").checks(R.id.btnContinue,
            null to "tilFName: This field is required",
            (R.id.etRegsiterEmail to "") to "tilFName: This field is required",
            (R.id.etRegsiterFName to "A") to "tilFName: Invalid name",
            (R.id.etRegsiterFName to "Asha") to "tilRegsiterEmail: This field is required",
            (R.id.etRegsiterEmail to "ashamail") to "tilRegsiterEmail: Invalid email id",
            (R.id.etRegsiterEmail to "asha.mail") to "tilRegsiterEmail: Invalid email id")
        // Any login type other than Normal hides the change-password button.
        UserModel.getUserUniqueI().loginType = "Google"
        assertEquals(View.GONE, start(EditProfileActivity::class.java).findViewById<View>(R.id.btnChangePwd).visibility)

        // All three fields are checked in order, and each error message is shown on the first
        // failing field; "secret" fails the old-password check while "secret123" passes it.
        val pwd = start(ChangePwdActivity::class.java).checks(R.id.btnChange,
            null to "tilLOldPassword: This field is required",
            (R.id.etOldPwd to "secret") to "tilLOldPassword: Invalid name",
            (R.id.etOldPwd to "secret123") to "tilLNewPassword: This field is required",
            (R.id.etNewPassword to "short") to "tilLNewPassword: Invalid name",
            (R.id.etNewPassword to "newpass12") to "tilReNewPassword: This field is required",
            (R.id.etReNewPassword to "short") to "tilReNewPassword: Invalid name",
            (R.id.etReNewPassword to "newpass13") to "tilReNewPassword: Password didn't match")
        // These values pass every local check, so the refusal comes from the server's reply, and
        // the screen stays open.
        pwd.fill(R.id.etOldPwd to "wrongpass", R.id.etReNewPassword to "newpass12").click(R.id.btnChange)
        waitFor { toast().isNotEmpty() }
        assertEquals("Old password is incorrect", toast())
        assertTrue(!pwd.isFinishing)
    }

    @Test
    fun settingsOpenWhatResolvesAndLogOut() {
        signedIn()
        val main = start(MainActivity::class.java)
        // Settings is opened through the navigation drawer's menu, not the bottom bar.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        advance(100)
        val list = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().listView
        assertTrue(screen(main).containsAll(listOf("Send feedback", "Rate us", "Logout")))
        // With no mail handler the click starts nothing; once mailto resolves, it starts an intent
        // addressed to EMAIL_ID.
        row(list, text = "Send feedback").performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        resolvable(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
        row(list, text = "Send feedback").performClick()
        assertEquals(EMAIL_ID, shadowOf(main).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Rate us shows a toast until a market intent resolves, then starts the market intent.
        row(list, text = "Rate us").performClick()
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        resolvable(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorlelio.servicemandu")))
        row(list, text = "Rate us").performClick()
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)

        keepUsersLists()
        // Each call clicks Logout and returns the newest dialog, so the test can reopen the dialog
        // after No.
        fun logoutDialog() = row(list, text = "Logout").performClick().let { ShadowDialog.getLatestDialog() as AlertDialog }
        val dialog = logoutDialog()
        assertEquals(listOf("You are about to logout.", "No", "YES"), texts(dialog.window!!.decorView).map { it.trim() })
        // No only closes the dialog; idle lets the dismissal run before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(!dialog.isShowing)
        // YES logs out, which goes to LoginActivity2, clears the session and empties the seeded
        // lists.
        logoutDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(main, LoginActivity2::class.java)
        assertTrue(main.isFinishing)
        assertEquals(null, prefs.getString(PREF_SESSION_ID, null))
        assertEquals(listOf(0, 0, 0), keptLists())
    }

    /** Lists the app keeps for the signed-in user, as its screens fill them; a logout leaves none to the next user. */
    private fun keepUsersLists() {
        AddressModel.setAddressListUniqueI(arrayListOf(AddressModel()))
        OrderHistoryModel.setOrderHistoryUniqueInstance(arrayListOf(OrderHistoryModel()))
        NotificationModel.setNotificationUniqueI(arrayListOf(NotificationModel("Offer", "Old", "Offer", "01-01-2030")))
    }

    /**
     * Sizes in the fixed order address, order history, notification, so an empty result is [0, 0,
     * 0].
     */
    private fun keptLists() =
        listOf(AddressModel.getAddressListUniqueI(), OrderHistoryModel.getOrderHistoryUniqueInstance(), NotificationModel.getNotificationUniqueI()).map { it.size }

    /**
     * The stub user record whose email matches the current user; single fails if there is not
     * exactly one match.
     */
    private fun storedUser() = stub.users().single { it["email"].asString == UserModel.getUserUniqueI().email }

    /**
     * Asks the server for the user with the old session. Success fails the test, and any failure
     * message ends the wait.
     */
    private fun assertUserFetchFails(session: String) {
        var failed: String? = null
        ApiRequest().reqUserDetail(object : ApiListener {
            override fun onSuccess() = fail("session still valid")
            override fun onFail(message: String) { failed = message }
        }, BasicAPIRequest(session))
        waitFor { failed != null }
    }
}

/** Lets [intent] resolve, as an installed app would. */
private fun AppTest.resolvable(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
    // A ResolveInfo needs an activityInfo with its package, class name and applicationInfo set;
    // the names used here are arbitrary.
    activityInfo = ActivityInfo().apply { packageName = "app.example"; name = "Main"; applicationInfo = ApplicationInfo() }
})
