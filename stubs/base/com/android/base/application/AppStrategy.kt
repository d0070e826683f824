// Stand-in for the base library's app strategy (com.android.base.application.strategy()).
package com.android.base.application

/**
 * Company and ad values from the manifest meta-data COMPANY and AD_APP_ID; the Chinese app name
 * is the app label.
 */
object AppStrategy {

    fun companyName(): String = AppConfig.metaValue("COMPANY")

    fun appChiName(): String = BaseApp.instance().getAppName()

    fun adAppId(): String = AppConfig.metaValue("AD_APP_ID")
}

fun strategy(): AppStrategy = AppStrategy
