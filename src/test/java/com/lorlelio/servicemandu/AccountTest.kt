package com.lorlelio.servicemandu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.lorlelio.servicemandu.activity.DetailActivity
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.user.ChangePwdActivity
import com.lorlelio.servicemandu.activity.user.EditProfileActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.fragment.SettingsFragment
import com.lorlelio.servicemandu.metadata.EMAIL_ID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/** Jobs 19, 21 and 25: the More tab with logout, edit profile and change password, settings. */
class AccountTest : AppTest() {

    private fun moreTab(): MainActivity {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.btm_nav_view).selectedItemId = R.id.nav_more
        advance(100)
        return main
    }

    @Test
    fun moreTabOpensItsEntriesAndLogsOut() {
        val session = signedIn("Mina Gurung")
        val main = moreTab()
        val rv = main.findViewById<RecyclerView>(R.id.rvMore)
        assertTrue(screen(main).contains("Mina Gurung"))
        assertEquals(7, rv.adapter!!.itemCount)
        fun tap(i: Int): Intent? {
            row(rv, i).performClick()
            return shadowOf(main).nextStartedActivity
        }
        for (i in listOf(0, 1, 3, 6)) tap(i)!!.let {
            assertEquals(DetailActivity::class.java.name, it.component!!.className)
            assertEquals(i, it.getIntExtra("morePosition", -1))
        }
        val email = tap(2)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@helpdesk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val share = tap(4)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.lorlelio.servicemandu"))
        assertEquals(null, tap(5))
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lorlelio.servicemandu"))
        resolvable(web)
        assertEquals(web.data, tap(5)!!.data)

        main.findViewById<View>(R.id.btnEdit).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.btnLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        next(main, LoginActivity2::class.java)
        assertTrue(main.isFinishing)
        assertEquals(null, prefs.getString(PREF_SESSION_ID, null))
        assertUserFetchFails(session)
    }

    /** A failed logout keeps the session; each reply the callback can get maps to its message. */
    @Test
    fun failedLogoutKeepsTheUser() {
        val session = signedIn()
        val main = moreTab()
        for ((status, body, message) in replies) answering(status, body) {
            main.findViewById<View>(R.id.btnLogout).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
            waitFor { toast().contains(message) }
        }
        assertEquals(session, prefs.getString(PREF_SESSION_ID, null))
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun editProfileThenChangePassword() {
        signedIn("Asha Rai")
        val mobile = UserModel.getUserUniqueI().mobileNo
        val form = start(EditProfileActivity::class.java)
        assertEquals(listOf("Asha Rai", UserModel.getUserUniqueI().email, mobile),
            listOf(R.id.etRegsiterFName, R.id.etRegsiterEmail, R.id.etRegsiterMobile).map { form.findViewById<EditText>(it).text.toString() })
        form.findViewById<EditText>(R.id.etRegsiterFName).setText("Asha K. Rai")
        form.findViewById<View>(R.id.btnContinue).performClick()
        waitFor { form.isFinishing }
        assertEquals(listOf("Asha K. Rai", mobile), UserModel.getUserUniqueI().let { listOf(it.name, it.mobileNo) })
        assertEquals("Asha K. Rai", storedUser()["name"].asString)

        val again = start(EditProfileActivity::class.java)
        again.findViewById<View>(R.id.btnChangePwd).performClick()
        val pwd = next(again, ChangePwdActivity::class.java)
        fill(pwd, R.id.etOldPwd to "secret123", R.id.etNewPassword to "newpass12", R.id.etReNewPassword to "newpass12")
        pwd.findViewById<View>(R.id.btnChange).performClick()
        waitFor { pwd.isFinishing }
        assertEquals("Changed successfully", toast())
        assertEquals("newpass12", storedUser()["password"].asString)
    }

    /** Each form's checks in order, the Normal-only password button, and the server's answer to a wrong password. */
    @Test
    fun profileAndPasswordChecks() {
        signedIn()
        val form = start(EditProfileActivity::class.java)
        for ((name, email, error) in listOf(
            Triple("", "a@b.example", "tilFName: This field is required"),
            Triple("A", "", "tilFName: Invalid name"),
            Triple("Asha", "", "tilRegsiterEmail: This field is required"),
            Triple("Asha", "ashamail", "tilRegsiterEmail: Invalid email id"),
        )) {
            fill(form, R.id.etRegsiterFName to name, R.id.etRegsiterEmail to email)
            form.findViewById<View>(R.id.btnContinue).performClick()
            assertEquals(error, shownError(form))
        }
        UserModel.getUserUniqueI().loginType = "Google"
        assertEquals(View.GONE, start(EditProfileActivity::class.java).findViewById<View>(R.id.btnChangePwd).visibility)

        val pwd = start(ChangePwdActivity::class.java)
        for ((values, error) in listOf(
            listOf("", "", "") to "tilLOldPassword: This field is required",
            listOf("secret", "", "") to "tilLOldPassword:",
            listOf("secret123", "", "") to "tilLNewPassword: This field is required",
            listOf("secret123", "short", "") to "tilLNewPassword:",
            listOf("secret123", "newpass12", "") to "tilReNewPassword: This field is required",
            listOf("secret123", "newpass12", "short") to "tilReNewPassword:",
            listOf("secret123", "newpass12", "newpass13") to "tilReNewPassword: Password didn't match",
        )) {
            fill(pwd, *listOf(R.id.etOldPwd, R.id.etNewPassword, R.id.etReNewPassword).zip(values).toTypedArray())
            pwd.findViewById<View>(R.id.btnChange).performClick()
            assertTrue(shownError(pwd), shownError(pwd).startsWith(error))
        }
        fill(pwd, R.id.etOldPwd to "wrongpass", R.id.etReNewPassword to "newpass12")
        pwd.findViewById<View>(R.id.btnChange).performClick()
        waitFor { toast().isNotEmpty() }
        assertEquals("Old password is incorrect", toast())
        assertTrue(!pwd.isFinishing)
    }

    @Test
    fun settingsOpenWhatResolvesAndLogOut() {
        signedIn()
        val main = start(MainActivity::class.java)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        advance(100)
        val list = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().listView
        assertTrue(screen(main).containsAll(listOf("Send feedback", "Rate us", "Logout")))
        row(list, text = "Send feedback").performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        resolvable(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
        row(list, text = "Send feedback").performClick()
        assertEquals(EMAIL_ID, shadowOf(main).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        row(list, text = "Rate us").performClick()
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        resolvable(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorlelio.servicemandu")))
        row(list, text = "Rate us").performClick()
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)

        row(list, text = "Logout").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(main, LoginActivity2::class.java)
        assertTrue(main.isFinishing)
        assertEquals(null, prefs.getString(PREF_SESSION_ID, null))
    }

    private fun storedUser() = stub.users().single { it["email"].asString == UserModel.getUserUniqueI().email }

    private fun assertUserFetchFails(session: String) {
        var failed: String? = null
        ApiRequest().reqUserDetail(object : ApiListener {
            override fun onSuccess() = fail("session still valid")
            override fun onFail(message: String) { failed = message }
        }, BasicAPIRequest(session))
        waitFor { failed != null }
    }
}

/** Replies a request can get, with the message the app's callbacks give for each. */
internal val replies = listOf(
    Triple(404, "Not found", "Unexpected response from server"),
    Triple(200, "{}", "Error connecting to server"),
    Triple(200, """{"code":"E09","message":"Try again later"}""", "Try again later"),
    Triple(0, "", "Failed to connect"),
)

/** A registered user's session in prefs, and the user fetched the way SplashActivity does. */
internal fun AppTest.signedIn(name: String = "Asha Rai"): String {
    val session = signIn(name)
    var done = false
    ApiRequest().reqUserDetail(object : ApiListener {
        override fun onSuccess() { done = true }
        override fun onFail(message: String) = fail(message)
    }, BasicAPIRequest(session))
    waitFor { done }
    return session
}

/** Runs [block] with the app pointed at a loopback server answering [status] and [body]; status 0: a closed port. */
internal fun <T> answering(status: Int, body: String, block: () -> T): T {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { ex ->
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    server.start()
    val port = server.address.port
    if (status == 0) server.stop(0)
    val api = System.getProperty("servicemandu.api")
    System.setProperty("servicemandu.api", "http://${InetAddress.getLoopbackAddress().hostAddress}:$port/")
    try {
        return block()
    } finally {
        System.setProperty("servicemandu.api", api)
        server.stop(0)
    }
}

/** The laid-out row of [rv] at [position], or the first row showing [text]. */
internal fun AppTest.row(rv: RecyclerView, position: Int = -1, text: String? = null): View {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 4000)
    return if (text == null) rv.findViewHolderForAdapterPosition(position)!!.itemView
    else (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }
}

/** Lets [intent] resolve, as an installed app would. */
internal fun AppTest.resolvable(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
    activityInfo = ActivityInfo().apply { packageName = "app.example"; name = "Main"; applicationInfo = ApplicationInfo() }
})

internal fun fill(a: Activity, vararg values: Pair<Int, String>) = values.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

/** Presses Continue after each of [steps] (a field to fill first, then the error expected). */
internal fun checks(form: Activity, vararg steps: Pair<Pair<Int, String>?, String>) = steps.forEach { (field, error) ->
    field?.let { fill(form, it) }
    form.findViewById<View>(R.id.btnContinue).performClick()
    assertEquals(error, shownError(form))
}

/** The field errors a form shows ("tilName: message"): its input layouts' errors and its visible tvErrDetail. */
internal fun shownError(a: Activity): String {
    fun errors(v: View): List<String> = when {
        v is TextInputLayout && !v.error.isNullOrEmpty() -> listOf("${v.resources.getResourceEntryName(v.id)}: ${v.error}")
        v.id == R.id.tvErrDetail && v.visibility == View.VISIBLE -> listOf("tvErrDetail: ${(v as TextView).text}")
        v is ViewGroup -> (0 until v.childCount).flatMap { errors(v.getChildAt(it)) }
        else -> emptyList()
    }
    return errors(a.window.decorView).joinToString("; ")
}
