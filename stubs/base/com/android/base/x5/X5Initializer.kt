// Stand-in for the base library's com.android.base.x5.X5Initializer (Tencent X5 WebView start).
package com.android.base.x5

import android.content.Context
import android.util.Log
import com.tencent.smtt.sdk.QbSdk

object X5Initializer {
    private const val TAG = "X5Initializer"

    /**
     * Starts the X5 environment; [downloadWithoutWifi] lets the core download on mobile data.
     * A failure only logs: the app falls back to the system WebView.
     */
    fun init(context: Context, downloadWithoutWifi: Boolean) {
        try {
            QbSdk.setDownloadWithoutWifi(downloadWithoutWifi)
            QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    Log.d(TAG, "core init finished")
                }

                override fun onViewInitFinished(isX5: Boolean) {
                    Log.d(TAG, "view init finished, x5=$isX5")
                }
            })
        } catch (t: Throwable) {
            Log.w(TAG, "X5 init failed", t)
        }
    }
}
