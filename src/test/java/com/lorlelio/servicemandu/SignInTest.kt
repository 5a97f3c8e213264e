package com.lorlelio.servicemandu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.material.textfield.TextInputLayout
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.activity.SplashActivity
import com.lorlelio.servicemandu.activity.WebViewActivity
import com.lorlelio.servicemandu.activity.user.CompleteProfileActivity
import com.lorlelio.servicemandu.activity.user.ForgotPasswordActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import com.lorlelio.servicemandu.activity.user.RegisterActivity
import com.lorlelio.servicemandu.activity.user.TermsAndConditionActivity
import com.lorlelio.servicemandu.activity.user.VerifyOTPActivity
import com.lorlelio.servicemandu.metadata.API_ERROR_404
import com.lorlelio.servicemandu.metadata.ERR_SERVER
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.EditProfileRequest
import com.lorlelio.servicemandu.model.user.ForgotPasswordRequest
import com.lorlelio.servicemandu.model.user.LoginReq2
import com.lorlelio.servicemandu.model.user.LoginRequest
import com.lorlelio.servicemandu.model.user.RegisterRequest
import com.lorlelio.servicemandu.model.user.SocialLoginRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.model.user.VerifyOTPRequest
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.LoginListener
import com.lorlelio.servicemandu.util.OTPListener
import com.lorlelio.servicemandu.util.VerifyOTPApiListener
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.InetSocketAddress

/** Sign-in jobs from the screens the app opens for them, against the API stand-in. */
class SignInTest : AppTest() {
    @Before
    fun signedOut() {
        prefs.edit().clear().commit()
        UserModel.setUserUniqueI(null)
    }

    // One splash per test: a finished activity stays registered under Robolectric, where a device destroys it.
    @Test
    fun splashOpensMainForAStoredSession() {
        signIn()
        val splash = start(SplashActivity::class.java)
        advance(5000)
        assertEquals(MainActivity::class.java.name, opened(splash).component!!.className)
    }

    @Test
    fun splashClearsAnEndedSession() {
        prefs.edit().putString(PREF_SESSION_ID, "ended").putBoolean(PREFS_ISVALID, true).commit()
        val splash = start(SplashActivity::class.java)
        advance(5000)
        assertEquals(LoginActivity2::class.java.name, opened(splash).component!!.className)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun splashWithoutNetworkShowsItsBanner() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = start(SplashActivity::class.java)
        advance(5000)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.llNotNet).visibility)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun otpLoginSendsTheCode() {
        val login = start(LoginActivity2::class.java)
        login.type(R.id.etLoginMobile to "          ").click(R.id.btnContinue)
        waitFor { toast() == "mobile is required" }
        val mobile = newMobile()
        login.type(R.id.etLoginMobile to mobile).click(R.id.btnContinue)
        val verify = next(login, VerifyOTPActivity::class.java)
        assertEquals(mobile, verify.text(R.id.tvOTPNumber))
        assertEquals(6, stub.lastOtp(mobile).length)
    }

    /** Issue 3's sign-in of a new user with the stand-in's code, then a registered one. */
    @Test
    fun otpCheckSignsInWithTheIssuedCode() {
        val mobile = newMobile()
        val verify = otpScreen(mobile)
        val resend = verify.findViewById<View>(R.id.btnResend)
        assertFalse(resend.isEnabled)
        advance(120_000)
        assertTrue(resend.isEnabled)
        verify.click(R.id.btnResend)
        waitFor { toast() == "OTP sent to $mobile" }
        assertFalse(resend.isEnabled)

        verify.type(R.id.etLoginOTP to "%06d".format((stub.lastOtp(mobile).toInt() + 1) % 1_000_000)).click(R.id.btnContinue)
        waitFor { toast() == "Invalid OTP" }
        verify.type(R.id.etLoginOTP to stub.lastOtp(mobile)).click(R.id.btnContinue)
        assertEquals(CompleteProfileActivity::class.java.name, opened(verify).component!!.className)
        assertEquals(mobile, UserModel.getUserUniqueI().mobileNo)
        assertEquals(UserModel.getUserUniqueI().sessionId, prefs.getString(PREF_SESSION_ID, null))

        val registered = newMobile()
        stub.register("Asha Rai", "$registered@mail.example", registered, "secret123")
        val again = otpScreen(registered)
        again.type(R.id.etLoginOTP to stub.lastOtp(registered)).click(R.id.btnContinue)
        assertEquals(MainActivity::class.java.name, opened(again).component!!.className)
    }

    @Test
    fun completeProfileFromSplashOpensMain() {
        val verify = otpScreen(newMobile())
        verify.type(R.id.etLoginOTP to stub.lastOtp(verify.mobileNumber)).click(R.id.btnContinue)
        opened(verify)
        val splash = start(SplashActivity::class.java)
        advance(5000)
        val profile = next(splash, CompleteProfileActivity::class.java)
        val email = "${verify.mobileNumber}@mail.example"
        profile.type(R.id.etRegsiterEmail to email, R.id.etRegsiterName to "Bina Gurung").click(R.id.btnContinue)
        assertEquals(MainActivity::class.java.name, opened(profile).component!!.className)
        assertEquals("Bina Gurung" to email, UserModel.getUserUniqueI().let { it.name to it.email })
        assertTrue(stub.users().first { it["email"].asString == email }["fullyRegistered"].asBoolean)
    }

    @Test
    fun emailLoginStoresTheSession() {
        val email = "${newMobile()}@mail.example"
        stub.register("Asha Rai", email, newMobile(), "secret123")
        val login = start(LoginActivity::class.java)
        login.type(R.id.etEmail to email, R.id.etPassword to "secret124").click(R.id.btnLogin)
        waitFor { toast() == "Invalid e-mail or password" }
        login.type(R.id.etPassword to "secret123").click(R.id.btnLogin)
        assertEquals(MainActivity::class.java.name, opened(login).component!!.className)
        assertEquals(email, UserModel.getUserUniqueI().email)
        assertEquals(UserModel.getUserUniqueI().sessionId, prefs.getString(PREF_SESSION_ID, null))
    }

    @Test
    fun socialLoginHandsOffAndSignsInWithTheAnswer() {
        val login = start(LoginActivity::class.java)
        assertEquals(FacebookActivity::class.java.name, opened(login.click(R.id.btnFb)).component!!.className)
        assertEquals(SignInHubActivity::class.java.name, opened(login.click(R.id.btnGmail)).component!!.className)

        val id = "g" + newMobile()
        ApiRequest().reqSocialLogin(login, SocialLoginRequest("Asha Rai", "$id@mail.example", " ", "", "Google", id, login.DeviceID, login.FCMID))
        assertEquals(MainActivity::class.java.name, opened(login).component!!.className)
        assertEquals("Google" to "$id@mail.example", UserModel.getUserUniqueI().let { it.loginType to it.email })
        assertEquals(UserModel.getUserUniqueI().sessionId, prefs.getString(PREF_SESSION_ID, null))
    }

    @Test
    fun registerThenLogin() {
        val login = start(LoginActivity::class.java)
        val register = next(login.click(R.id.btnRegister), RegisterActivity::class.java)
        val privacy = opened(register.click(R.id.btnPrivacyPolicy))
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("http://homehelp.example/privacypolicy" to "Privacy Policy", privacy.getStringExtra("webUrl") to privacy.getStringExtra("title"))
        assertEquals(TermsAndConditionActivity::class.java.name, opened(register.click(R.id.btnView)).component!!.className)

        val mobile = newMobile()
        register.type(R.id.etFName to "Asha Rai", R.id.etEmail to "$mobile@mail.example", R.id.etMobile to mobile,
            R.id.etPassword to "secret123", R.id.etCPassword to "secret123").click(R.id.btnRegister)
        val done = confirmDialog()
        assertEquals(listOf("Registration done", "Please check your email and verify email to continue.", "Login"), texts(done.window!!.decorView))
        assertTrue(stub.users().any { it["mobileNo"].asString == mobile })
        register.click(R.id.btnRegister)
        waitFor { toast() == "E-mail already registered" }
        done.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(LoginActivity::class.java.name, opened(register).component!!.className)
        assertTrue(register.isFinishing)
    }

    @Test
    fun forgotPasswordConfirmsThenCloses() {
        val email = "${newMobile()}@mail.example"
        stub.register("Asha Rai", email, newMobile(), "secret123")
        val login = start(LoginActivity::class.java)
        val forgot = next(login.click(R.id.btnForgotPwd), ForgotPasswordActivity::class.java)
        forgot.type(R.id.etEmail to "nobody@mail.example").click(R.id.btnContinue)
        waitFor { toast() == "No account with this e-mail" }
        forgot.type(R.id.etEmail to email).click(R.id.btnContinue)
        val done = confirmDialog()
        assertEquals(listOf("Success", "Please check your email and reset password.", "Login now"), texts(done.window!!.decorView))
        done.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun termsAreFetchedKeptAndReplacedByAFailure() {
        UserModel.setAppTncI("")
        val terms = start(TermsAndConditionActivity::class.java)
        waitFor { terms.text(R.id.tvTnc).isNotEmpty() }
        val shown = terms.text(R.id.tvTnc)
        assertTrue(shown.contains("Orders may be cancelled until the service is completed.") && !shown.contains("<"))
        withApiPort(1) {
            assertEquals(shown, start(TermsAndConditionActivity::class.java).text(R.id.tvTnc))
            UserModel.setAppTncI("")
            val failed = start(TermsAndConditionActivity::class.java)
            waitFor { failed.text(R.id.tvTnc).isNotEmpty() }
            assertTrue(failed.text(R.id.tvTnc).startsWith("Failed to connect"))
        }
    }

    @Test
    fun signInCallbacksMapFailedRepliesToMessages() {
        var reply = 404 to ""
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val body = reply.second.toByteArray()
            ex.sendResponseHeaders(reply.first, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            withApiPort(server.address.port) {
                for ((r, message) in listOf((404 to "") to API_ERROR_404, (200 to "{}") to ERR_SERVER,
                        (200 to """{"code":"E09","message":"Refused"}""") to "Refused")) {
                    reply = r
                    assertEquals(List(9) { message }, heard())
                }
            }
        } finally {
            server.stop(0)
        }
        withApiPort(1) { assertTrue(heard().all { it.startsWith("Failed to connect") }) }
    }

    @Test
    fun formsRefuseFieldsInOrder() {
        start(LoginActivity2::class.java).refuses(R.id.btnContinue, R.id.tilLoginMobile,
            "This field is required" to arrayOf(R.id.etLoginMobile to ""),
            "Invalid mobile number" to arrayOf(R.id.etLoginMobile to "980000000"))
        start(VerifyOTPActivity::class.java, Intent(app, VerifyOTPActivity::class.java).putExtra("mobile", newMobile()))
            .refuses(R.id.btnContinue, R.id.tilLoginOTP,
                "This field is required" to arrayOf(R.id.etLoginOTP to ""),
                "OTP should be 6 digit" to arrayOf(R.id.etLoginOTP to "12345"))
        start(CompleteProfileActivity::class.java).refuses(R.id.btnContinue, R.id.tilLEmail,
            "This field is required" to arrayOf(R.id.etRegsiterEmail to "", R.id.etRegsiterName to ""),
            "Invalid email id" to arrayOf(R.id.etRegsiterEmail to "asha.mail.example"))
            .refuses(R.id.btnContinue, R.id.tilLName, "This field is required" to arrayOf(R.id.etRegsiterEmail to "asha@mail.example"))
        start(LoginActivity::class.java).refuses(R.id.btnLogin, R.id.tilEmail,
            "This field is required" to arrayOf(R.id.etEmail to "", R.id.etPassword to ""),
            "This field is required" to arrayOf(R.id.etEmail to "asha"))
            .refuses(R.id.btnLogin, R.id.tilPassword,
                "This field is required" to arrayOf(R.id.etEmail to "asha@mail.example"),
                "Password cannot be less then 7 and more than 16 in length" to arrayOf(R.id.etPassword to "secret"))
        start(RegisterActivity::class.java)
            .refuses(R.id.btnRegister, R.id.tilFName,
                "This field is required" to arrayOf(R.id.etFName to ""),
                "Invalid name" to arrayOf(R.id.etFName to "A"))
            .refuses(R.id.btnRegister, R.id.tilEmail,
                "This field is required" to arrayOf(R.id.etFName to "Asha"),
                "This field is required" to arrayOf(R.id.etEmail to "asha"))
            .refuses(R.id.btnRegister, R.id.tilLMobile,
                "This field is required" to arrayOf(R.id.etEmail to "asha@mail.example"),
                "Invalid mobile number" to arrayOf(R.id.etMobile to "980000000"))
            .refuses(R.id.btnRegister, R.id.tilPassword,
                "This field is required" to arrayOf(R.id.etMobile to "9800000000"),
                "Password cannot be less then 7 and more than 16 in length" to arrayOf(R.id.etPassword to "secret"))
            .refuses(R.id.btnRegister, R.id.tilCPassword,
                "Password didn't match" to arrayOf(R.id.etPassword to "secret123", R.id.etCPassword to "secret124"))
        start(ForgotPasswordActivity::class.java).refuses(R.id.btnContinue, R.id.tilEmail,
            "This field is required" to arrayOf(R.id.etEmail to ""),
            "Invalid email id" to arrayOf(R.id.etEmail to "asha"))
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Fills the fields for each step, clicks [button] and expects the step's message on [til]. */
    private fun <T : Activity> T.refuses(button: Int, til: Int, vararg steps: Pair<String, Array<Pair<Int, String>>>): T {
        for ((message, fields) in steps) {
            type(*fields).click(button)
            assertEquals(message, findViewById<TextInputLayout>(til).error?.toString())
        }
        return this
    }

    /** Each sign-in request once, with one listener for all; what the callbacks told it. */
    private fun heard(): List<String> {
        val said = mutableListOf<String>()
        val listener = object : ApiListener, LoginListener, OTPListener, VerifyOTPApiListener {
            override fun onSuccess() { said += "success" }
            override fun onFail(message: String) { said += message }
            override fun onLoginSuccess(sessionId: String) { said += "success" }
            override fun onLoginFail(message: String) { said += message }
            override fun onOTPSent(message: String) { said += "success" }
            override fun onOTPFail(message: String) { said += message }
            override fun onVerifiedOTP(sessionId: String) { said += "success" }
            override fun onFailOTP(message: String) { said += message }
        }
        val email = "asha@mail.example"
        ApiRequest().apply {
            reqSendOTP(listener, LoginReq2("9800000000"))
            verifyOTP(listener, VerifyOTPRequest("9800000000", "123456", "", ""))
            reqLogin(listener, LoginRequest(email, "secret123", "", ""))
            reqSocialLogin(listener, SocialLoginRequest("Asha Rai", email, " ", "", "Google", "g1", "", ""))
            reqUserDetail(listener, BasicAPIRequest("session"))
            reqEditProfile(listener, EditProfileRequest("Asha Rai", email, "session"))
            reqRegister(listener, RegisterRequest("Asha Rai", email, "9800000000", "secret123", "Normal", "DeviceId", ""))
            reqForgotPassword(listener, ForgotPasswordRequest(email))
            reqTermsAndConditions(listener)
        }
        waitFor { said.size == 9 }
        return said
    }

    /** Points the app at another loopback port while [block] runs. */
    private fun withApiPort(port: Int, block: () -> Unit) {
        val api = System.getProperty("servicemandu.api")
        System.setProperty("servicemandu.api", api.replace(":${stub.port()}/", ":$port/"))
        try {
            block()
        } finally {
            System.setProperty("servicemandu.api", api)
        }
    }

    private fun otpScreen(mobile: String): VerifyOTPActivity {
        val login = start(LoginActivity2::class.java)
        login.type(R.id.etLoginMobile to mobile).click(R.id.btnContinue)
        return next(login, VerifyOTPActivity::class.java)
    }

    private fun confirmDialog(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnConfirm) != null }
        return ShadowDialog.getLatestDialog()
    }

    private fun opened(from: Activity): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    private fun <T : Activity> T.type(vararg fields: Pair<Int, String>) = apply { fields.forEach { (id, s) -> findViewById<TextView>(id).text = s } }
    private fun <T : Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
