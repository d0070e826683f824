// Stand-in for the base library's com.android.base.utils.SpanBuilder.
package com.android.base.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Builds styled text: SpanBuilder.of(text).setColor(color, start, end).build(). */
class SpanBuilder private constructor(text: CharSequence) {
    private val builder = SpannableStringBuilder(text)

    /** Colors the characters from [start] (inclusive) to [end] (exclusive). */
    fun setColor(color: Int, start: Int, end: Int): SpanBuilder {
        builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpannableStringBuilder = builder

    companion object {
        fun of(text: CharSequence): SpanBuilder = SpanBuilder(text)
    }
}
