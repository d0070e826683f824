/*
 * Click handler that only dismisses the logout overlay and ignores the clicked view.
 */
package com.calritec.hhhxinyi.bus.pop

import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class LogoutCancelClick(private val overlay: Popup) : (UiTextView) -> Unit {

    override fun invoke(it: UiTextView) {
        Popup.dismiss(overlay)
    }
}
