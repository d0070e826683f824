/*
 * Handles a tap on the disagree button: calls Popup.safeDismiss on the popup, then runs noAgree.
 */
package com.calritec.hhhxinyi.bus.pop

import android.widget.TextView
import com.calritec.hhhxinyi.views.dialogfragment.Popup

class BUserHintDisagreeAction(
    private val popup: Popup,
    private val noAgree: () -> Unit
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        Popup.safeDismiss(popup)

        noAgree()
    }
}
