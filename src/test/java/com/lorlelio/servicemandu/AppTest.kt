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
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.textfield.TextInputLayout
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.stub.ApiStub
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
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

        /** Replies a request can get, with the message the app's callbacks give for each; status 0: a closed port. */
        val replies = listOf(
            Triple(404, "Not found", API_ERROR_404),
            Triple(200, "{}", ERR_SERVER),
            Triple(200, """{"code":"E09","message":"Try again later"}""", "Try again later"),
            Triple(0, "", "Failed to connect"),
        )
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

    /** Ends the activities a test started, so none of their receivers outlive it. */
    @After
    fun stopDevice() = controllers.reversed().forEach { it.close() }

    /** Stores a new registered user's session the way the app does after a sign-in. */
    fun signIn(name: String = "Asha Rai", email: String = "${newMobile()}@mail.example"): String {
        val session = stub.register(name, email, newMobile(), "secret123")
        prefs.edit().putString(PREF_SESSION_ID, session).putBoolean(PREFS_ISVALID, true).commit()
        return session
    }

    /** A new registered user's session in prefs, and the user fetched the way SplashActivity does. */
    fun signedIn(name: String = "Asha Rai"): String {
        val session = signIn(name)
        call { ApiRequest().reqUserDetail(it, BasicAPIRequest(session)) }
        return session
    }

    /** Runs one of the app's requests to its success, as the screen that makes it would. */
    fun call(request: (ApiListener) -> Unit) {
        var done = false
        request(object : ApiListener {
            override fun onSuccess() { done = true }
            override fun onFail(message: String) = fail(message)
        })
        waitFor { done }
    }

    /** Runs [block] with the app pointed at a loopback server answering [status] and [body] after [delay] ms; status 0: a closed port. */
    fun <T> answering(status: Int, body: String, delay: Long = 0, block: () -> T): T {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            Thread.sleep(delay)
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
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

    /** Waits for [from] to start an activity and checks its class; returns the intent. */
    fun started(from: Activity, cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    /** Waits for [from] to start an activity, checks its class and starts it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T = start(cls, started(from, cls))

    fun <T : Activity> T.fill(vararg fields: Pair<Int, String>) = apply { fields.forEach { (id, text) -> findViewById<TextView>(id).text = text } }
    fun <T : Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Presses [button] after each of [steps] (a field to fill first, or none) and expects the errors the form shows then. */
    fun <T : Activity> T.checks(button: Int, vararg steps: Pair<Pair<Int, String>?, String>) = apply {
        for ((field, error) in steps) {
            field?.let { fill(it) }
            click(button)
            assertEquals(error, shownError(this))
        }
    }

    /** The field errors a form shows ("tilName: message"): its input layouts' errors and its visible tvErrDetail. */
    fun shownError(a: Activity): String {
        fun errors(v: View): List<String> = when {
            v is TextInputLayout && !v.error.isNullOrEmpty() -> listOf("${v.resources.getResourceEntryName(v.id)}: ${v.error}")
            v.id == R.id.tvErrDetail && v.visibility == View.VISIBLE -> listOf("tvErrDetail: ${(v as TextView).text}")
            v is ViewGroup -> (0 until v.childCount).flatMap { errors(v.getChildAt(it)) }
            else -> emptyList()
        }
        return errors(a.window.decorView).joinToString("; ")
    }

    /** The laid-out row of [rv] at [position], or the first row showing [text]. */
    fun row(rv: RecyclerView, position: Int = -1, text: String? = null): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return if (text == null) rv.findViewHolderForAdapterPosition(position)!!.itemView
        else (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }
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
