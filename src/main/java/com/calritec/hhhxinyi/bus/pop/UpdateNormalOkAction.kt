/*
 * Click handler for the ok button of the suggested-upgrade popup: it runs the ok callback, then
 * dismisses the popup, and reports no stats.
 */
package com.calritec.hhhxinyi.bus.pop

import com.android.base.func.Callback
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

internal class UpdateNormalOkAction(
  private val ok: Callback,
  private val overlay: Popup
) : (UiTextView) -> Unit {
  override fun invoke(view: UiTextView) {
    ok.run()
    Popup.dismiss(overlay)
  }
}
