/*
 * Loads the page named by the "webUrl" intent extra into an in-app WebView, with JavaScript and
 * DOM storage on. The "title" extra is shown in the toolbar. A WebViewClient shows the pbWebView
 * spinner when each page starts loading and hides it when the page finishes. The toolbar's up
 * arrow closes the screen.
 */
package com.lorlelio.servicemandu.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lorlelio.servicemandu.R
import com.lorlelio.servicemandu.custom.BoldFontTV

//View web page inside the app
class WebViewActivity : AppCompatActivity() {
    /**
     * Both fields start empty and are filled from the intent extras in onCreate.
     */
    var webUrl = ""
    var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val toolbar = this.findViewById<View>(R.id.webToolbar) as Toolbar
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        webUrl = intent.getStringExtra("webUrl")
        title = intent.getStringExtra("title")

        val tvTitle = this.findViewById<View>(R.id.tvNavTitle) as BoldFontTV
        tvTitle.text = title

        // A page is loaded only when a URL was supplied; otherwise the WebView stays blank.
        if (webUrl != null && webUrl != "") {
            // Turning on JavaScript and DOM storage lets pages that need scripts or local storage
            // work.
            findViewById<WebView>(R.id.wvMain).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.wvMain).settings.domStorageEnabled = true
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser. The spinner then toggles for every page load, including redirects.
            findViewById<WebView>(R.id.wvMain).webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    findViewById<View>(R.id.pbWebView).visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    findViewById<View>(R.id.pbWebView).visibility = View.GONE
                }
            }

            // This fixed user agent replaces the WebView default on every request.
            findViewById<WebView>(R.id.wvMain).settings.userAgentString =
                "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17"
            // Scrollbars are drawn over the content at the view's edge instead of taking up layout
            // space.
            findViewById<WebView>(R.id.wvMain).scrollBarStyle =
                WebView.SCROLLBARS_OUTSIDE_OVERLAY
            findViewById<WebView>(R.id.wvMain).loadUrl(webUrl)
        }
    }

    /**
     * The up arrow closes the screen; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)

    }
}
