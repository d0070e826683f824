// Stand-in for the base library's com.android.base.utils.ThreadUtils.
package com.android.base.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs [task] later on the main thread. */
    fun post(task: Runnable) {
        mainHandler.post(task)
    }
}
