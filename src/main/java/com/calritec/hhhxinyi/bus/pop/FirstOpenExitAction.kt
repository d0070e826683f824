/*
 * Finishes the host activity when tapped; this action does not dismiss the popup itself.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class FirstOpenExitAction(
    private val activity: Activity
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {
        activity.finish()
    }
}
