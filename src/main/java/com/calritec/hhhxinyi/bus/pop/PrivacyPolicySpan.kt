package com.calritec.hhhxinyi.bus.pop

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes part of a text clickable to run the first action, drawn orange and bold without an
 * underline.
 */
class FirstActionSpan(private val callbacks: NDialog.ActionCallbacks) : ClickableSpan() {

    override fun onClick(widget: View) {
        callbacks.onAgree()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF6E00")
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
