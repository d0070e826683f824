/*
 * Binds the network-error popup. The settings button opens the system Settings screen and leaves
 * the popup showing. The close button dismisses the popup and then runs the optional callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.onDebouncedClick
import com.calritec.hhhxinyi.databinding.PopNetErrorBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class NetErrorBinder(
  private val activity: Activity,
  private val call: Callback?
) : (Popup, View, CompositeDisposable) -> Unit {
  override fun invoke(overlay: Popup, inflatedView: View, bag: CompositeDisposable) {
    val binder = PopNetErrorBinding.bind(inflatedView)
    val tvOk = binder.settingButton
    val tvCancel = binder.closeButton
    tvOk.onDebouncedClick(action = {
      val intent = Intent(Settings.ACTION_SETTINGS)
      activity.startActivity(intent)
    })
    // The popup is dismissed before the callback runs. With a null callback this button only
    // closes the popup.
    tvCancel.onDebouncedClick(action = {
      Popup.dismiss(overlay)
      call?.run()
    })
  }
}
