/*
 * Handles agree on the first-open popup: calls dismiss on the popup directly, then runs
 * onClickCall, so the callback runs after the dismiss request.
 */
package com.calritec.hhhxinyi.bus.pop

import com.android.base.func.Callback
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class FirstOpenOkAction(
    private val popup: Popup,
    private val onClickCall: Callback
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {
        popup.dismiss()
        onClickCall.run()
    }
}
