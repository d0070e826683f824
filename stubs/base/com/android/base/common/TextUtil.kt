// Stand-in for the base library's com.android.base.common.TextUtil.
package com.android.base.common

object TextUtil {
    /** True for null or "". */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
