// Stand-in for the base library's com.android.base.application.BaseApp (the application base class).
package com.android.base.application

import android.app.Application
import android.content.Context

/**
 * Application base class; [instance] is available from attachBaseContext on.
 */
open class BaseApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        app = this
    }

    /** The app's label from the manifest. */
    open fun getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

    companion object {
        private lateinit var app: BaseApp

        fun instance(): BaseApp = app
    }
}
