package com.calritec.hhhxinyi.ui.launch

import android.app.Activity

/**
 * Launch guard that validates activity state before launching.
 */
class LaunchGuard {

    private val launcher: ActivityLauncher? = BrowserLauncher()

    /**
     * Launch if activity is valid.
     */
    fun launchIfAlive(activity: Activity?) {
        // A destroyed or finishing activity cannot reliably start another one, so the launch is
        // skipped silently with no error.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The launcher is created eagerly and never reassigned, so this call is never skipped on a
        // live activity.
        launcher?.launch(activity)
    }
}
