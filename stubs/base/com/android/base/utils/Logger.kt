// Stand-in for the base library's com.android.base.utils.Logger.
package com.android.base.utils

/** Same as [com.android.base.util.Logger]. */
object Logger {
    fun d(msg: Any?) = com.android.base.util.Logger.d(msg)

    fun d(tag: String, msg: Any?) = com.android.base.util.Logger.d(tag, msg)

    fun i(msg: Any?) = com.android.base.util.Logger.i(msg)

    fun i(tag: String, msg: Any?) = com.android.base.util.Logger.i(tag, msg)

    fun e(msg: Any?) = com.android.base.util.Logger.e(msg)

    fun e(tag: String, msg: Any?) = com.android.base.util.Logger.e(tag, msg)

    fun log(msg: Any?) = com.android.base.util.Logger.log(msg)
}
