/*
 * Tests the sign-in side of the app. It covers the splash screen's routing, OTP login and its
 * resend timer, completing a profile, e-mail, social and new-account sign-in, password reset, the
 * terms screen and the order in which each form refuses bad fields. Every test starts signed out,
 * because signedOut empties the shared prefs and the cached user before it. Screens are driven by
 * taps and field fills and followed with next and started, while stub is read for the codes, users
 * and records it keeps. heard sends every sign-in request once through a single listener, so each
 * failed reply in replies can be matched to the message the callbacks report.
 */
package com.lorlelio.servicemandu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in jobs from the screens the app opens for them, against the API stand-in. */
class SignInTest : AppTest() {
    @Before
    fun signedOut() {
        // Prefs and the cached user live for the whole process, so without this step a session
        // from an earlier test would sign the next one in.
        prefs.edit().clear().commit()
        UserModel.setUserUniqueI(null)
    }

    @Test
    fun splashOpensMainForAStoredSessionAndClearsAnEndedOne() {
        signIn()
        // advance(5000) runs out the splash wait; a stored session opens MainActivity.
        started(start(SplashActivity::class.java).also { advance(5000) }, MainActivity::class.java)
        // A session id stub never issued, marked valid: the splash must send the user to login and
        // clear every pref.
        prefs.edit().putString(PREF_SESSION_ID, "ended").putBoolean(PREFS_ISVALID, true).commit()
        started(start(SplashActivity::class.java).also { advance(5000) }, LoginActivity2::class.java)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun splashWithoutNetworkShowsItsBanner() {
        // With no active network, the splash shows its no-network banner after the wait and opens
        // nothing.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = start(SplashActivity::class.java)
        advance(5000)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.llNotNet).visibility)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun splashLeftDuringItsWaitOpensNothing() {
        val splash = start(SplashActivity::class.java)
        // Leaving before the wait ends must cancel the pending start.
        splash.onBackPressed()
        idle()
        advance(5000)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun otpLoginSendsTheCode() {
        val login = start(LoginActivity2::class.java)
        // A mobile of only spaces ends in a toast, unlike the empty field in
        // formsRefuseFieldsInOrder, which gets a field error.
        login.fill(R.id.etLoginMobile to "          ").click(R.id.btnContinue)
        waitFor { toast() == "mobile is required" }
        val mobile = newMobile()
        login.fill(R.id.etLoginMobile to mobile).click(R.id.btnContinue)
        val verify = next(login, VerifyOTPActivity::class.java)
        assertEquals(mobile, verify.text(R.id.tvOTPNumber))
        // stub must have issued a six-digit code to that number.
        assertEquals(6, stub.lastOtp(mobile).length)
    }

    /** Sign-in of a new user with the stand-in's code, then a registered one. */
    @Test
    fun otpCheckSignsInWithTheIssuedCode() {
        val mobile = newMobile()
        val verify = otpScreen(mobile)
        val resend = verify.findViewById<View>(R.id.btnResend)
        // Resend starts disabled, comes back only after the clock moves 120 seconds, and is
        // disabled again once used.
        assertFalse(resend.isEnabled)
        advance(120_000)
        assertTrue(resend.isEnabled)
        verify.click(R.id.btnResend)
        waitFor { toast() == "OTP sent to $mobile" }
        assertFalse(resend.isEnabled)

        // Builds a code that always differs from the issued one by adding one, wrapping at a
        // million and padding to six digits, so "999999" becomes "000000" and "012345" becomes
        // "012346".
        verify.fill(R.id.etLoginOTP to "%06d".format((stub.lastOtp(mobile).toInt() + 1) % 1_000_000)).click(R.id.btnContinue)
        waitFor { toast() == "Invalid OTP" }
        verify.fill(R.id.etLoginOTP to stub.lastOtp(mobile)).click(R.id.btnContinue)
        // A new user is signed in and sent on to complete the profile.
        assertEquals(mobile, opensSignedIn(verify, CompleteProfileActivity::class.java).mobileNo)

        val registered = newMobile()
        // A user who is already registered goes straight to MainActivity instead.
        stub.register("Asha Rai", "$registered@mail.example", registered, "secret123")
        val again = otpScreen(registered)
        again.fill(R.id.etLoginOTP to stub.lastOtp(registered)).click(R.id.btnContinue)
        started(again, MainActivity::class.java)
    }

    @Test
    fun completeProfileFromSplashOpensMain() {
        val verify = otpScreen(newMobile())
        verify.fill(R.id.etLoginOTP to stub.lastOtp(verify.mobileNumber)).click(R.id.btnContinue)
        started(verify, CompleteProfileActivity::class.java)
        // The profile is still incomplete, so a fresh splash routes back to
        // CompleteProfileActivity.
        val splash = start(SplashActivity::class.java)
        advance(5000)
        val profile = next(splash, CompleteProfileActivity::class.java)
        val email = "${verify.mobileNumber}@mail.example"
        profile.fill(R.id.etRegsiterEmail to email, R.id.etRegsiterName to "Bina Gurung").click(R.id.btnContinue)
        started(profile, MainActivity::class.java)
        assertEquals("Bina Gurung" to email, UserModel.getUserUniqueI().let { it.name to it.email })
        // stub must mark the user fully registered once the profile is sent.
        assertTrue(stub.users().first { it["email"].asString == email }["fullyRegistered"].asBoolean)
    }

    @Test
    fun emailLoginStoresTheSession() {
        val email = "${newMobile()}@mail.example"
        stub.register("Asha Rai", email, newMobile(), "secret123")
        val login = start(LoginActivity::class.java)
        // A wrong password toasts and keeps the screen open; the right one stores the session.
        login.fill(R.id.etEmail to email, R.id.etPassword to "secret124").click(R.id.btnLogin)
        waitFor { toast() == "Invalid e-mail or password" }
        login.fill(R.id.etPassword to "secret123").click(R.id.btnLogin)
        assertEquals(email, opensSignedIn(login, MainActivity::class.java).email)
    }

    @Test
    fun socialLoginHandsOffAndSignsInWithTheAnswer() {
        val login = start(LoginActivity::class.java)
        // The two social buttons hand off to the SDK sign-in screens.
        started(login.click(R.id.btnFb), FacebookActivity::class.java)
        started(login.click(R.id.btnGmail), SignInHubActivity::class.java)

        val id = "g" + newMobile()
        // The API call is made directly with the login screen as its listener, passing the
        // screen's device and push ids, so the screen's own success path runs.
        ApiRequest().reqSocialLogin(login, SocialLoginRequest("Asha Rai", "$id@mail.example", " ", "", "Google", id, login.DeviceID, login.FCMID))
        assertEquals("Google" to "$id@mail.example", opensSignedIn(login, MainActivity::class.java).let { it.loginType to it.email })
    }

    @Test
    fun registerThenLogin() {
        val login = start(LoginActivity::class.java)
        val register = next(login.click(R.id.btnRegister), RegisterActivity::class.java)
        val privacy = started(register.click(R.id.btnPrivacyPolicy), WebViewActivity::class.java)
        // The privacy link opens the web view with its URL and title as extras.
        assertEquals("http://homehelp.example/privacypolicy" to "Privacy Policy", privacy.getStringExtra("webUrl") to privacy.getStringExtra("title"))
        started(register.click(R.id.btnView), TermsAndConditionActivity::class.java)

        val mobile = newMobile()
        register.fill(R.id.etFName to "Asha Rai", R.id.etEmail to "$mobile@mail.example", R.id.etMobile to mobile,
            R.id.etPassword to "secret123", R.id.etCPassword to "secret123").click(R.id.btnRegister)
        // Success shows a dialog whose texts are read in order from its window.
        val done = confirmDialog()
        assertEquals(listOf("Registration done", "Please check your email and verify email to continue.", "Login"), texts(done.window!!.decorView))
        assertTrue(stub.users().any { it["mobileNo"].asString == mobile })
        // Registering the same e-mail a second time must be refused.
        register.click(R.id.btnRegister)
        waitFor { toast() == "E-mail already registered" }
        // The dialog's button opens login and closes the register screen.
        done.findViewById<View>(R.id.btnConfirm).performClick()
        started(register, LoginActivity::class.java)
        assertTrue(register.isFinishing)
    }

    @Test
    fun forgotPasswordConfirmsThenCloses() {
        val email = "${newMobile()}@mail.example"
        stub.register("Asha Rai", email, newMobile(), "secret123")
        val login = start(LoginActivity::class.java)
        val forgot = next(login.click(R.id.btnForgotPwd), ForgotPasswordActivity::class.java)
        forgot.fill(R.id.etEmail to "nobody@mail.example").click(R.id.btnContinue)
        waitFor { toast() == "No account with this e-mail" }
        forgot.fill(R.id.etEmail to email).click(R.id.btnContinue)
        val done = confirmDialog()
        assertEquals(listOf("Success", "Please check your email and reset password.", "Login now"), texts(done.window!!.decorView))
        done.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun termsAreFetchedKeptAndReplacedByAFailure() {
        // An empty cached text makes the terms screen fetch it.
        UserModel.setAppTncI("")
        val terms = start(TermsAndConditionActivity::class.java)
        waitFor { terms.text(R.id.tvTnc).isNotEmpty() }
        val shown = terms.text(R.id.tvTnc)
        // The fetched terms must show as plain text, with no markup tags left in them.
        assertTrue(shown.contains("Orders may be cancelled until the service is completed.") && !shown.contains("<"))
        answering(0, "") {
            // While every reply fails, the cached text is still shown; once the cache is emptied,
            // the failure's message fills the text view.
            assertEquals(shown, start(TermsAndConditionActivity::class.java).text(R.id.tvTnc))
            UserModel.setAppTncI("")
            val failed = start(TermsAndConditionActivity::class.java)
            waitFor { failed.text(R.id.tvTnc).isNotEmpty() }
            assertTrue(failed.text(R.id.tvTnc).startsWith("Failed to connect"))
        }
    }

    @Test
    fun signInCallbacksMapFailedRepliesToMessages() {
        // a closed port's message goes on with the cause
        for ((status, body, message) in replies) answering(status, body) {
            // heard makes nine requests and every one must report the message; for status 0 only
            // the start of each report is compared.
            assertEquals(List(9) { message }, heard().map { if (status == 0) it.take(message.length) else it })
        }
    }

    @Test
    fun formsRefuseFieldsInOrder() {
        // Each step sets one field (null sets none), presses the button and expects the error on
        // the named view; the order matters, because each step fixes the error the step before it
        // raised.
        start(LoginActivity2::class.java).checks(R.id.btnContinue,
            (R.id.etLoginMobile to "") to "tilLoginMobile: This field is required",
            (R.id.etLoginMobile to "980000000") to "tilLoginMobile: Invalid mobile number")
        start(VerifyOTPActivity::class.java, Intent(app, VerifyOTPActivity::class.java).putExtra("mobile", newMobile())).checks(R.id.btnContinue,
            (R.id.etLoginOTP to "") to "tilLoginOTP: This field is required",
            (R.id.etLoginOTP to "12345") to "tilLoginOTP: OTP should be 6 digit")
        // Both fields are emptied first so the first press fails on the e-mail.
        start(CompleteProfileActivity::class.java).fill(R.id.etRegsiterEmail to "", R.id.etRegsiterName to "").checks(R.id.btnContinue,
            null to "tilLEmail: This field is required",
            (R.id.etRegsiterEmail to "asha.mail.example") to "tilLEmail: Invalid email id",
            (R.id.etRegsiterEmail to "asha@mail.example") to "tilLName: This field is required")
        val short = "Password cannot be less then 7 and more than 16 in length"
        start(LoginActivity::class.java).fill(R.id.etEmail to "", R.id.etPassword to "").checks(R.id.btnLogin,
            null to "tilEmail: This field is required",
            (R.id.etEmail to "asha") to "tilEmail: This field is required",
            (R.id.etEmail to "asha@mail.example") to "tilPassword: This field is required",
            (R.id.etPassword to "secret") to "tilPassword: $short")
        start(RegisterActivity::class.java).checks(R.id.btnRegister,
            (R.id.etFName to "") to "tilFName: This field is required",
            (R.id.etFName to "A") to "tilFName: Invalid name",
            (R.id.etFName to "Asha") to "tilEmail: This field is required",
            (R.id.etEmail to "asha") to "tilEmail: This field is required",
            (R.id.etEmail to "asha@mail.example") to "tilLMobile: This field is required",
            (R.id.etMobile to "980000000") to "tilLMobile: Invalid mobile number",
            (R.id.etMobile to "9800000000") to "tilPassword: This field is required",
            (R.id.etPassword to "secret") to "tilPassword: $short")
            .fill(R.id.etPassword to "secret123").checks(R.id.btnRegister, (R.id.etCPassword to "secret124") to "tilCPassword: Password didn't match")
        start(ForgotPasswordActivity::class.java).checks(R.id.btnContinue,
            (R.id.etEmail to "") to "tilEmail: This field is required",
            (R.id.etEmail to "asha") to "tilEmail: Invalid email id")
        // No form may open a dialog while refusing input.
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Each sign-in request once, with one listener for all; what the callbacks told it. */
    private fun heard(): List<String> {
        // One object serves all four listener types; each success adds "success" and each failure
        // adds its message.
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
        // The list fills in callback order, not request order; since callers expect nine equal
        // entries, only the count is waited on.
        waitFor { said.size == 9 }
        return said
    }

    /** Waits for [from] to open [cls] with the user's session stored as the app stores it; the user. */
    private fun opensSignedIn(from: Activity, cls: Class<*>): UserModel {
        started(from, cls)
        // The session must be stored in prefs under PREF_SESSION_ID and match the cached user's.
        assertEquals(UserModel.getUserUniqueI().sessionId, prefs.getString(PREF_SESSION_ID, null))
        return UserModel.getUserUniqueI()
    }

    /**
     * Enters mobile on the OTP login screen and returns the verify screen it opens.
     */
    private fun otpScreen(mobile: String): VerifyOTPActivity {
        val login = start(LoginActivity2::class.java)
        login.fill(R.id.etLoginMobile to mobile).click(R.id.btnContinue)
        return next(login, VerifyOTPActivity::class.java)
    }

    private fun confirmDialog(): Dialog {
        // Waits until the latest dialog is one with a btnConfirm, then returns it.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnConfirm) != null }
        return ShadowDialog.getLatestDialog()
    }
}
