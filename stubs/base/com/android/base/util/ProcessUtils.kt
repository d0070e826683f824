// Stand-in for the base library's com.android.base.util.ProcessUtils.
package com.android.base.util

import android.app.ActivityManager
import android.content.Context

object ProcessUtils {
    /** The name of the process with [pid], or "" when it is not among the running ones. */
    fun getProcessName(context: Context, pid: Int): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: ""
    }
}
