// Stand-in for the base library's com.android.base.utils.AppUtils.
package com.android.base.utils

import android.content.pm.PackageManager
import com.android.base.application.BaseApp

object AppUtils {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** True when a package of that name is installed (and visible to this app). */
    fun isAppInstalled(packageName: String): Boolean {
        return try {
            BaseApp.instance().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isWeChatInstalled(): Boolean = isAppInstalled(WECHAT_PACKAGE)
}
