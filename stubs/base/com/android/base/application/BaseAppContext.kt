// Stand-in for the base library's com.android.base.application.BaseAppContext.
package com.android.base.application

/** Access to the running application. */
object BaseAppContext {
    fun get(): BaseApp = BaseApp.instance()
}
