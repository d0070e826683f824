package com.calritec.hhhxinyi.bus.pop

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes the privacy-policy title clickable, drawn orange and bold without an underline.
 */
class PrivacyPolicySpan(private val callbacks: NDialog.ActionCallbacks) : ClickableSpan() {

    override fun onClick(widget: View) {
        callbacks.onPrivacyPolicyClick()
    }

    /**
     * Replaces the default link look: #FF6E00, fake bold and no underline. Fake bold applies even
     * when the typeface has no bold face.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF6E00")
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
