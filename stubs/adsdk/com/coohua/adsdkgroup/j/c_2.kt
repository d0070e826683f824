// Stand-in for the unavailable Coohua ad SDK's obfuscated user/lock service com.coohua.adsdkgroup.j.c_2.
package com.coohua.adsdkgroup.j

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.coohua.adsdkgroup.config.AdSdkLog
import com.coohua.adsdkgroup.j.e.a
import com.coohua.adsdkgroup.j.g.b

/**
 * Logs the user/device info the app registers ([e]) and answers the lock check ([f]).
 * The lock check answers on the main looper: not locked, unless the test switches [locked] or
 * [failure] say otherwise.
 */
class c_2 private constructor() {

    fun e(
        userId: String?,
        channel: String?,
        accessKey: String?,
        appVersion: String?,
        osRelease: String?,
        androidVersion: String?,
        oaid: String?,
        androidId: String?,
        manufacturer: String?,
        userAgent: String?,
        networkType: String?,
        context: Context
    ) {
        AdSdkLog.d("user info userId=$userId channel=$channel accessKey=$accessKey appVersion=$appVersion os=$osRelease " +
            "android=$androidVersion oaid=$oaid androidId=$androidId manufacturer=$manufacturer ua=$userAgent " +
            "network=$networkType pkg=${context.packageName}")
    }

    /** The lock check: answers [callback] once, on the main looper. */
    fun f(params: Map<String, String>, callback: a<b>) {
        val failMessage = failure
        val isLocked = locked
        Handler(Looper.getMainLooper()).post {
            AdSdkLog.d("lock check $params -> locked=$isLocked failure=$failMessage")
            if (failMessage != null) callback.onFailed(failMessage) else callback.onSuccess(com.coohua.adsdkgroup.j.g.b(isLocked))
        }
    }

    companion object {
        private val instance = c_2()

        /** Test switch: the lock check answers locked. */
        @JvmStatic
        var locked: Boolean = false

        /** Test switch: when set, the lock check fails with this message. */
        @JvmStatic
        var failure: String? = null

        @JvmStatic
        fun b(): c_2 = instance
    }
}
