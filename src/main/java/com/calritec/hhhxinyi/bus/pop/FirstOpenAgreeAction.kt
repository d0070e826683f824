/*
 * Returns the first-open popup to its agreement state after a refusal. The read-again and exit
 * buttons are hidden, agree and disagree come back, and the content goes back to the span built by
 * FirstOpenHintBinder.
 */
package com.calritec.hhhxinyi.bus.pop

import android.text.SpannableString
import android.view.View
import android.widget.ScrollView
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class FirstOpenAgreeAction(
    private val tvOk: UiTextView,
    private val tvOutApp: UiTextView,
    private val tvAgain: UiTextView,
    private val tvContent: UiTextView,
    private val ssb: SpannableString,
    private val tvNoAgree: UiTextView,
    private val scrollView: ScrollView
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {
        tvOk.visibility = View.VISIBLE
        tvOutApp.visibility = View.GONE
        tvAgain.visibility = View.GONE
        // ssb is the same SpannableString the binder showed first, so its links come back without
        // being rebuilt.
        tvContent.text = ssb
        tvNoAgree.visibility = View.VISIBLE
        scrollView.visibility = View.VISIBLE
    }
}
