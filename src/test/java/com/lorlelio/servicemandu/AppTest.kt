package com.lorlelio.servicemandu

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.GoogleApiAvailability
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.stub.ApiStub
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The device's part that Robolectric leaves out, the API stand-in on a loopback port, and helpers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        // As on a device: Retrofit and OkHttp choose their Android platform by this name, so callbacks land on the main looper.
        init { System.setProperty("java.vm.name", "Dalvik") }
        val stub: ApiStub by lazy {
            ApiStub.start(0).also { System.setProperty("servicemandu.api", "http://127.0.0.1:${it.port()}/") }
        }
        private var mobiles = 9800000000L
        fun newMobile() = (mobiles++).toString()
    }

    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

    /** The activities started, so that, as a device does, the finished ones get destroyed. */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun startDevice() {
        stub
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app)
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        providers?.sortedByDescending { it.initOrder }?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Stores a new registered user's session the way the app does after a sign-in. */
    fun signIn(name: String = "Asha Rai", email: String = "${newMobile()}@mail.example"): String {
        val session = stub.register(name, email, newMobile(), "secret123")
        prefs.edit().putString(PREF_SESSION_ID, session).putBoolean(PREFS_ISVALID, true).commit()
        return session
    }

    /** Runs the main looper (and lets background requests land) until [done] holds. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        destroyFinished()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        destroyFinished()
    }

    private fun destroyFinished() = controllers.filter { it.get().isFinishing }.forEach { controllers -= it; it.close() }

    /** Starts an activity; like a device, delivers the connectivity state to receivers it registered. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { controllers += it; app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)); idle() }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T = launch(cls, intent).get()

    /** Waits for [from] to start an activity, checks its class and starts it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return start(cls, intent!!)
    }

    fun toast(): String = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString(" ") } ?: ""

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.ifBlank { v.hint ?: "" }.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(a: Activity) = texts(a.window.decorView)
}
