/*
 * Click handler for the cancel button of the suggested-upgrade popup. It runs the no callback
 * before dismissing, then reports the cancel click under that page.
 */
package com.calritec.hhhxinyi.bus.pop

import com.android.base.func.Callback
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView

internal class UpdateNormalCancelAction(
  private val no: Callback,
  private val overlay: Popup
) : (UiTextView) -> Unit {
  override fun invoke(view: UiTextView) {
    no.run()
    Popup.dismiss(overlay)
    StatsReporter.trackElementClick("建议升级", "取消")
  }
}
