/*
 * Defines the single launch step that LaunchGuard calls once the activity is still alive.
 */
package com.calritec.hhhxinyi.ui.launch

import android.app.Activity

/**
 * Base activity launcher.
 */
abstract class ActivityLauncher {
    abstract fun launch(activity: Activity)
}
