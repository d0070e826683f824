/*
 * Binds the forced-upgrade overlay and records a page view each time the binding runs. The yes
 * button runs the ok callback without dismissing, so the popup stays on screen. The exit button
 * dismisses first and then runs the no callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.onDebouncedClick
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.databinding.UpgradeMustBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class UpdateMustBinder(
  private val ok: Callback,
  private val no: Callback
) : (Popup, View, CompositeDisposable) -> Unit {

  override fun invoke(overlay: Popup, inflatedView: View, bag: CompositeDisposable) {
    val binder = UpgradeMustBinding.bind(inflatedView)
    val tvActionYes = binder.btn
    val tvActionNo = binder.exit
    tvActionYes.onDebouncedClick(action = {
      ok.run()
    })
    tvActionNo.onDebouncedClick(action = {
      Popup.dismiss(overlay)
      no.run()
    })
    StatsReporter.trackPage("强制升级")
  }
}
