// Stand-in for the base library's com.android.base.application.AppConfig.
package com.android.base.application

import android.content.pm.PackageManager

/**
 * App identity values, read from the <meta-data> of the manifest's <application>:
 * APP_ID, PKG_ID and PRODUCT. A missing entry reads as "".
 */
object AppConfig {

    fun get(): AppConfig = this

    fun appId(): String = metaValue("APP_ID")

    fun getAppId(): String = appId()

    fun pkgId(): String = metaValue("PKG_ID")

    fun getPkgId(): String = pkgId()

    fun product(): String = metaValue("PRODUCT")

    fun getProduct(): String = product()

    /** A meta-data value as text; numbers declared in the manifest are read as their text. */
    @Suppress("DEPRECATION")
    internal fun metaValue(key: String): String {
        val app = BaseApp.instance()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
