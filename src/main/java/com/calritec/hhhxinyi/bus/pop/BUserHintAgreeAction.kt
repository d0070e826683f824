/*
 * Handles a tap on the agree button: calls Popup.safeDismiss on the popup first, then runs
 * onClickCall.
 */
package com.calritec.hhhxinyi.bus.pop

import android.widget.TextView
import com.calritec.hhhxinyi.views.dialogfragment.Popup

class BUserHintAgreeAction(
    private val popup: Popup,
    private val onClickCall: () -> Unit
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        Popup.safeDismiss(popup)
        onClickCall()
    }
}
