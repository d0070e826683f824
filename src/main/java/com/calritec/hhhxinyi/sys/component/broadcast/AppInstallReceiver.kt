package com.calritec.hhhxinyi.sys.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.calritec.hhhxinyi.bus.application.App
import com.coohua.adsdkgroup.listener.DownloadTask

/**
 * Waits for one downloaded app to be installed: when the system announces the task's package as
 * added, the task is told ([DownloadTask.onInstalled]) and the receiver unregisters itself.
 */
class AppInstallReceiver private constructor(private val task: DownloadTask) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Other broadcasts that reach the receiver are ignored.
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) return
        // The data is a package URI whose scheme-specific part is the package name. Other installs
        // leave the receiver registered.
        if (intent.data?.schemeSpecificPart != task.packageName()) return
        // Unregistered before onInstalled so the task hears of its install once. It uses the same
        // context that registered it.
        App.getAppContext().unregisterReceiver(this)
        task.onInstalled()
    }

    companion object {
        fun register(task: DownloadTask) {
            // PACKAGE_ADDED carries package data, so the filter matches nothing without this
            // scheme.
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
            // The sender is the system, outside this app.
            ContextCompat.registerReceiver(App.getAppContext(), AppInstallReceiver(task), filter, ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
