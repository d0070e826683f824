package com.calritec.hhhxinyi.bus.pop

import android.view.View
import android.widget.ScrollView
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/**
 * Switches the first-open popup into its refused state. The agreement area and buttons are hidden,
 * refusalText is shown, and exit and read-again buttons appear.
 */
class FirstOpenNoAgreeAction(
    private val tvOk: UiTextView,
    private val tvOutApp: UiTextView,
    private val tvAgain: UiTextView,
    private val tvContent: UiTextView,
    private val refusalText: String,
    private val tvNoAgree: UiTextView,
    private val scrollView: ScrollView
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {
        //拒绝隐私协议

        tvOk.visibility = View.GONE
        tvOutApp.visibility = View.VISIBLE
        tvAgain.visibility = View.VISIBLE
        tvContent.text = refusalText
        tvNoAgree.visibility = View.GONE
        scrollView.visibility = View.GONE
    }
}
