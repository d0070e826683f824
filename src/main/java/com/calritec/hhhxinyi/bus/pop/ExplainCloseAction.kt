/*
 * Handles a tap by closing the given overlay through Popup.safeDismiss; the tapped view is
 * ignored.
 */
package com.calritec.hhhxinyi.bus.pop

import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class ExplainCloseAction(
    private val overlay: Popup
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {
        Popup.safeDismiss(overlay)
    }
}
