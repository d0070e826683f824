package com.calritec.hhhxinyi.bus.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.android.base.jsbridge.JsCallback
import com.calritec.hhhxinyi.bus.page.browser.js.JsBridgeData

/**
 * A web page with the JavaScript bridge: the page calls `android.postMessage(json)`, the message
 * is dispatched as a [JsBridgeData], and answers go back through the page's `onAppCallback`.
 */
class BrowserManorActvity : FragmentActivity() {

    private lateinit var webView: WebView

    // Answers the page; the text is put into a single-quoted JavaScript string.
    private val callback = JsCallback { data ->
        val text = (data ?: "").replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
        webView.evaluateJavascript("javascript:onAppCallback('$text')", null)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        val showActionbar = intent.getBooleanExtra(EXTRA_ACTIONBAR, false)
        // The theme decides whether the window has an action bar, so it is set before onCreate.
        setTheme(
            if (showActionbar) android.R.style.Theme_DeviceDefault_Light
            else android.R.style.Theme_DeviceDefault_Light_NoActionBar
        )
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        // Without a url there is nothing to show.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(Bridge(), "android")
        setContentView(webView)
        // A url without a scheme has no host, which leaves the title null.
        if (showActionbar) actionBar?.title = Uri.parse(url).host
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        // onCreate returns before creating the WebView when the url is missing, so the field may
        // still be unset here.
        if (this::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    /** The object the page sees as `android`. */
    inner class Bridge {
        /** Called by the page (on a background thread) with a JsBridgeData JSON. */
        @JavascriptInterface
        fun postMessage(json: String) {
            // JavascriptInterface methods run off the UI thread, but the dispatch and the callback
            // use the WebView, which must be used on the UI thread.
            runOnUiThread {
                val data = JsBridgeData.fromJson(json)
                data.dispatch(this@BrowserManorActvity, callback, data)
            }
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_ACTIONBAR = "showActionbar"
        /** Which entry opened the page (e.g. 3 for the customer-service page). */
        const val EXTRA_TYPE = "type"

        /** Opens [url] with an action bar. */
        fun start(activity: Activity, url: String?) {
            // Entry type 0 means no particular entry.
            open(activity, url, true, 0)
        }

        fun startWithActionbar(activity: Activity, url: String?, showActionbar: Boolean) {
            open(activity, url, showActionbar, 0)
        }

        /**
         * The url may be null here; the page then closes itself at once in onCreate.
         */
        fun open(activity: Activity, url: String?, showActionbar: Boolean, type: Int) {
            val intent = Intent(activity, BrowserManorActvity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_ACTIONBAR, showActionbar)
                .putExtra(EXTRA_TYPE, type)
            activity.startActivity(intent)
        }
    }
}
