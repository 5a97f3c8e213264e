/*
 * Signs a user in by email and password, Facebook or Google, then loads the user's details and
 * opens the next screen. onCreate wires the buttons, reads the device id, starts the FCM token
 * fetch and builds the Google client. Each sign-in path builds a request carrying DeviceID and
 * FCMID and passes it to ApiRequest with this activity as listener. Login results return through
 * onLoginSuccess or onLoginFail, and the follow-up user detail request returns through onSuccess
 * or onFail. The loading dialog shown before a request stays visible until one of the fail
 * callbacks or onSuccess hides it.
 */
package com.lorlelio.servicemandu.activity.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.activity.MainActivity
import com.lorlelio.servicemandu.custom.KCustomToast
import com.lorlelio.servicemandu.custom.blinkerloader.LoadingDialog
import com.lorlelio.servicemandu.metadata.PASSWORD_MIN
import com.lorlelio.servicemandu.metadata.PREFS_FILE_NAME
import com.lorlelio.servicemandu.metadata.PREF_SESSION_ID
import com.lorlelio.servicemandu.metadata.PREFS_ISVALID
import com.lorlelio.servicemandu.model.BasicAPIRequest
import com.lorlelio.servicemandu.model.user.LoginRequest
import com.lorlelio.servicemandu.model.user.SocialLoginRequest
import com.lorlelio.servicemandu.model.user.UserModel
import com.lorlelio.servicemandu.util.ApiListener
import com.lorlelio.servicemandu.util.ApiRequest
import com.lorlelio.servicemandu.util.LoginListener
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), LoginListener, ApiListener {

    lateinit var mGoogleSignInOptions: GoogleSignInOptions
    lateinit var mGoogleSignInClient: GoogleSignInClient
    var prefs: SharedPreferences? = null
    // Shown before each network request. onLoginSuccess leaves it open so it covers the user
    // detail request too.
    var loadingDialog = LoadingDialog(this)

    // Profile values are overwritten by whichever provider callback ran last, then joined into the
    // request's full name.
    var FirstNameSocial = ""
    var LastNameSocial = ""
    var GenderSocial = ""
    var EmailSocial = ""
    var id = ""
    var UserImage = ""
    var isFb = true
    var FCMID = ""
    var DeviceID = ""
    // Marks the Google sign-in result in onActivityResult; every other request code is handed to
    // the Facebook callback manager.
    val RC_SIGN_IN = 1
    // Created only when facebookLogin runs, yet dereferenced with !! for any result that is not
    // RC_SIGN_IN.
    private var callbackManager: CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        btnLogin.setOnClickListener {
            checkField()
       }
        btnRegister.setOnClickListener{
            startActivity(Intent(this,RegisterActivity::class.java))
            // The login screen is finished, so going back from registration does not return here.
            finish()
        }
        btnForgotPwd.setOnClickListener {
            startActivity(Intent(this,ForgotPasswordActivity::class.java))
        }
        btnFb.setOnClickListener {
            isFb = true
            facebookLogin()
        }
        btnGmail.setOnClickListener {
            isFb = false
            googleSignIn()
        }
        // Read once per onCreate and sent with every login request.
        DeviceID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Firebase is initialised before getFCMToken, which goes through FirebaseInstanceId.
        FirebaseApp.initializeApp(this)
        getFCMToken()
        // Sets the lateinit Google client that googleSignIn reads.
        configureGoogleSignIn()
    }

    private fun clearField() {
        tilEmail.error = ""
        tilPassword.error = ""
    }


    // Stops at the first failed check, so only one error shows at a time. The email check needs
    // only an "@" and a "." somewhere: "a@b" fails, "a.b@c" passes. The password has only a lower
    // bound, PASSWORD_MIN, in this code.
    private fun checkField() {
        // Removes errors left from an earlier attempt.
        clearField()
        if (etEmail.text.toString().isEmpty()) {
            tilEmail.error = "This field is required"
            return
        }
        if (!etEmail.text.toString().contains("@") || !etEmail.text.toString().contains(".")) {
            tilEmail.error = "This field is required"
            return
        }
        if (etPassword.text.toString().isEmpty()) {
            tilPassword.error = "This field is required"
            return
        }
        if (etPassword.text.toString().length < PASSWORD_MIN) {
            tilPassword.error = "Password cannot be less then 7 and more than 16 in length"
            return
        }
        clearField()
        this.loadingDialog.showDialog()
        var request = ApiRequest()
        var reqLogin = LoginRequest(
            etEmail.text.toString(), etPassword.text.toString(), DeviceID, FCMID
        )
        // The result comes back through onLoginSuccess or onLoginFail.
        request.reqLogin(this, reqLogin)

    }


    companion object {
        /**
         * The flags clear the existing task, so this screen becomes the only activity in the new
         * task.
         */
        fun getLaunchIntent(from: Context) = Intent(from, LoginActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }


    // Runs asynchronously: FCMID stays "" until the task succeeds, and any request sent before
    // then carries that value. A failure is only logged.
    private fun getFCMToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {

            override fun onComplete(task: Task<InstanceIdResult?>) {
                if (!task.isSuccessful) {
                    Log.w("FCMTOKEN", "getInstanceId failed", task.exception)
                    return
                }
                val token = task?.result!!.token
                FCMID = token
                Log.d("FCMTOKEN", token)
            }
        })
    }



    // A new callback manager is made on each press, then login is started and the callback
    // registered. On success a Graph "me" request fetches the profile, and its callback builds the
    // social login request.
    fun facebookLogin() {
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        LoginManager.getInstance().registerCallback(callbackManager, object :

            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request = GraphRequest.newMeRequest(

                    loginResult.accessToken
                ) { profile, response ->
                    // A failed profile request gives no object; nothing is sent and the error shows.
                    if (profile == null) return@newMeRequest showErrorMessage(response?.error?.errorMessage ?: "Permission denied")
                    // optString gives "" for a missing key.
                    FirstNameSocial = profile.optString("first_name")
                    LastNameSocial = profile.optString("last_name")
                    // An email that was not granted gives "", and login still proceeds with it.
                    EmailSocial = profile.optString("email", "")
                    id = profile.optString("id")

                    // This picture URL is only logged. UserImage is built from the id instead.
                    val jsonObject = profile.optJSONObject("picture")?.optJSONObject("data")

                    val imageUrl = jsonObject?.optString("url") ?: ""

                    Log.i("FBObject", profile.toString())
                    Log.i("FBImage", imageUrl)
                    UserImage = "http://graph.facebook.com/" + id + "/picture?type=large"
                    // Without an id there is no account to send, so the user gets an error and no
                    // request is made.
                    if (!id.equals("")) {
                        Log.i("FBEmail", EmailSocial)
                        Log.i("FbFaceBpookId", id)
                        Log.i("LastNameSocial", LastNameSocial)
                        Log.i("FirstNameSocial", FirstNameSocial)
                        Log.i("FCM TOKEN", FCMID)

                        loadingDialog.showDialog()
                        var request = ApiRequest()
                        // The name is joined with a space. First "Ana" with an empty last name
                        // gives "Ana ".
                        var socialLoginRequest = SocialLoginRequest(
                            "$FirstNameSocial $LastNameSocial",
                            "$EmailSocial",
                            " ",
                            UserImage,
                            "Facebook",
                            id,
                            DeviceID,
                            FCMID
                        )
                        // this@LoginActivity is needed because plain this inside the callback
                        // object refers to the FacebookCallback.
                        request.reqSocialLogin(this@LoginActivity, socialLoginRequest)

                    } else {
                        showErrorMessage("Permission denied")
                    }
                }

                // The fields parameter limits the Graph response to the listed fields. It must be
                // set before executeAsync.
                val parameters = Bundle()
                parameters.putString(
                    "fields",
                    "id,name,email,birthday,gender,first_name,last_name,picture,education,work"
                )
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancel and error only log. No dialog has been shown yet, so none needs hiding.
            override fun onCancel() {
                Log.i("MainActivity", "@@@onCancel")
            }

            override fun onError(exception: FacebookException) {
                Log.i("MainActivity", "@@@onError: " + exception.message)
            }
        })

    }

    // Google results are parsed here. Every other code is passed to Facebook's callback manager so
    // its registered callback fires.
    override fun onActivityResult(requestCode: Int, resulrCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, and the catch below handles
                // it.
                val account: GoogleSignInAccount = task.getResult(ApiException::class.java)!!
                FirstNameSocial = account.givenName ?: ""
                LastNameSocial = account.familyName ?: ""
                GenderSocial = ""
                EmailSocial = account.email!!
                id = account.id!!
                // The string template turns a null photoUrl into the text "null".
                UserImage = "${account.photoUrl}"
                Log.i("GOOGLEID", id)
                if (id.isNotEmpty()) {
                    loadingDialog.showDialog()
                    var request = ApiRequest()
                    var socialLoginRequest = SocialLoginRequest(
                        "$FirstNameSocial $LastNameSocial",
                        "$EmailSocial",
                        " ",
                        UserImage,
                        "Google",
                        id,
                        DeviceID,
                        FCMID
                    )
                    request.reqSocialLogin(this, socialLoginRequest)
                } else {
                    Toast.makeText(this, "Google sign in failed:(", Toast.LENGTH_LONG).show()
                }
            } catch (e: ApiException) {
                e.printStackTrace()
                Toast.makeText(this, "Google sign in exception:(", Toast.LENGTH_LONG).show()
            }

        } else {
            // Without this forward, the FacebookCallback registered in facebookLogin would never
            // be called.
            callbackManager!!.onActivityResult(requestCode, resulrCode, data)
            super.onActivityResult(requestCode, resulrCode, data)
        }
    }

    fun showErrorMessage(message: String) {
        KCustomToast.infoToast(this, message)
    }

    private fun configureGoogleSignIn() {
        // The id token is requested for the web client id in string resources. requestEmail is
        // what fills account.email.
        mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions)

    }

    private fun googleSignIn() {
        val signInIntent: Intent = mGoogleSignInClient.getSignInIntent()
        // The chosen account arrives in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    // Saves the session id and marks it valid; apply writes asynchronously. It then requests the
    // user's details with the same session id, and the answer arrives in onSuccess or onFail.
    override fun onLoginSuccess(sessionId: String) {
        this.prefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
        val prefEditor = prefs!!.edit()
        prefEditor.putString(PREF_SESSION_ID, sessionId) // Storing string
        prefEditor.putBoolean(PREFS_ISVALID, true)
        prefEditor.apply()
        var request = ApiRequest()
        var basicAPIRequest = BasicAPIRequest(sessionId)
        request.reqUserDetail(this, basicAPIRequest)
    }

    override fun onLoginFail(message: String) {
        this.loadingDialog.hideDialog()
        Log.i("LoginMessage", message)
        showErrorMessage(message)
    }

    // Opens the main screen for a fully registered user, otherwise the profile completion screen.
    // Both paths finish this activity so back does not return to login.
    override fun onSuccess() {
        this.loadingDialog.hideDialog()
        if (UserModel.getUserUniqueI().fullyRegistered) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, CompleteProfileActivity::class.java))
            finish()

        }
    }

    // Covers a failed user detail request; the session saved in onLoginSuccess stays stored.
    override fun onFail(message: String) {
        this.loadingDialog.hideDialog()
        showErrorMessage(message)
    }
}
