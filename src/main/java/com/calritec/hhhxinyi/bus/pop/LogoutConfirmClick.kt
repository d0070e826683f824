/*
 * Click handler for confirming logout. It dismisses the overlay, logs out through App and then
 * posts an event, in that order.
 */
package com.calritec.hhhxinyi.bus.pop

import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.sys.utils.EventBusHelper
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

class LogoutConfirmClick(private val overlay: Popup) : (UiTextView) -> Unit {

    override fun invoke(it: UiTextView) {
        Popup.dismiss(overlay)
        App.logout()
        EventBusHelper.post()
    }
}
