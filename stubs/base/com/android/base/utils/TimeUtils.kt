// Stand-in for the base library's com.android.base.utils.TimeUtils.
package com.android.base.utils

object TimeUtils {
    /** Remaining time in whole seconds, e.g. 15400 ms -> "15s". */
    fun formatSeconds(millis: Long): String = "${millis / 1000}s"
}
