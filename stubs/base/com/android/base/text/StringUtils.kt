// Stand-in for the base library's com.android.base.text.StringUtils.
package com.android.base.text

object StringUtils {
    /** True for null or "". */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True when the text holds at least one character. */
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
