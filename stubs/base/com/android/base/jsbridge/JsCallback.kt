// Stand-in for the base library's com.android.base.jsbridge.JsCallback.
package com.android.base.jsbridge

/** Receives the answer that goes back to the web page. */
fun interface JsCallback {
    fun onCallBack(data: String?)
}
