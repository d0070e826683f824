// Stand-in for the base library's com.android.base.utils.LogUtils.
package com.android.base.utils

/** Same as [com.android.base.util.LogUtils]. */
object LogUtils {
    fun log(vararg parts: Any?) = com.android.base.util.LogUtils.log(*parts)
}
