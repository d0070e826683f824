// Stand-in for the base library's com.android.base.common.StringUtils.
package com.android.base.common

object StringUtils {
    /** True for null or "". */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
