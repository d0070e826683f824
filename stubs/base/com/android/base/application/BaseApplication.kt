// Stand-in for the base library's com.android.base.application.BaseApplication.
package com.android.base.application

/**
 * The application base the app's own Application extends.
 */
open class BaseApplication : BaseApp() {

    companion object {
        fun getInstance(): BaseApplication = BaseApp.instance() as BaseApplication
    }
}
