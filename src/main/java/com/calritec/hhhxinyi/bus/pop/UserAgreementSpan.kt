package com.calritec.hhhxinyi.bus.pop

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes the user-agreement title clickable, drawn orange and bold without an underline.
 */
class UserAgreementSpan(private val callbacks: NDialog.ActionCallbacks) : ClickableSpan() {

    override fun onClick(widget: View) {
        callbacks.onUserAgreementClick()
    }

    /**
     * Replaces the default link look: #FF6E00, fake bold and no underline. It matches
     * PrivacyPolicySpan, so both titles look the same.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#FF6E00")
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
