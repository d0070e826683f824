package com.calritec.hhhxinyi.sys.utils

import android.webkit.WebSettings
import com.android.base.application.BaseApp

/**
 * The device's user agent: the system "http.agent" property, else the WebView default.
 */
object UserAgentProvider {
    fun userAgent(): String {
        // Only a null property falls back to WebView. An empty one is returned as it is.
        return System.getProperty("http.agent")
            ?: try {
                // getDefaultUserAgent can throw when no WebView is usable. That failure gives "".
                WebSettings.getDefaultUserAgent(BaseApp.instance()) ?: ""
            } catch (e: Exception) {
                ""
            }
    }

    fun getUserAgent(): String = userAgent()
}
