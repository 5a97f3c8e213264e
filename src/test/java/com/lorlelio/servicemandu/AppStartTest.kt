package com.lorlelio.servicemandu

import com.lorlelio.servicemandu.activity.SplashActivity
import com.lorlelio.servicemandu.activity.user.LoginActivity2
import org.junit.Test

/** The README's start: the launcher on a fresh install, printing the screen it reaches. */
class AppStartTest : AppTest() {
    @Test
    fun freshInstallOpensOtpLogin() {
        val splash = start(SplashActivity::class.java)
        advance(5000)
        val login = next(splash, LoginActivity2::class.java)
        println("Screen: " + login.javaClass.simpleName + "\n" + screen(login).joinToString("\n") { "  $it" })
    }
}
