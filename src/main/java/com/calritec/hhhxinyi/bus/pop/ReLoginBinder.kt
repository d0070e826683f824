/*
 * Binds the expired-login overlay: it sets the message text and wires the confirm button to
 * dismiss the popup, then run the callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.onDebouncedClick
import com.calritec.hhhxinyi.databinding.LayoutReloginBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class ReLoginBinder(
  private val call: Callback
) : (Popup, View, CompositeDisposable) -> Unit {
  override fun invoke(overlay: Popup, inflatedView: View, bag: CompositeDisposable) {
    val binder = LayoutReloginBinding.bind(inflatedView)
    // The message is set in code on each invoke, replacing any text the view held before.
    binder.message.setText("登录已过期，请重新登录！")
    binder.confirmButton.onDebouncedClick(action = {
      Popup.dismiss(overlay)
      call.run()
    })
  }
}
