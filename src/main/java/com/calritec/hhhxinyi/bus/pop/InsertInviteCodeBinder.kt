/*
 * Binds the invite-code entry overlay. When invoked with the popup, its inflated view and a
 * disposable bag, it loads a typeface into the input, sets the confirm button's stroke colour and
 * keeps that button enabled only while the input holds text. Clicks on the button go to an
 * InsertCodeConfirmAction built from the binding, activity, popup, callback and bag.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.onDebouncedClick
import com.calritec.hhhxinyi.databinding.OverlayInsertCodeBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class InsertInviteCodeBinder(
  private val activity: Activity,
  private val call: Callback?
) : (Popup, View, CompositeDisposable) -> Unit {

  override fun invoke(overlay: Popup, inflatedView: View, bag: CompositeDisposable) {
    val binder = OverlayInsertCodeBinding.bind(inflatedView)
    val tvOk = binder.inviteCodeButton
    binder.inviteCodeInput.typeface = Typeface.createFromAsset(activity.assets, "use_one.ttf")
    tvOk.setStrokeColor(Color.parseColor("#151316"))
    // An empty field leaves the button deselected and disabled. Typing one character turns both
    // on, and deleting back to empty turns both off again.
    binder.inviteCodeInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int) {
      }

      override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int) {
      }

      override fun afterTextChanged(s: Editable) {
        tvOk.isSelected = s.toString().isNotEmpty()
        tvOk.isEnabled = s.toString().isNotEmpty()
        // The stroke colour is set again after each edit, with the same value used at setup.
        tvOk.setStrokeColor(Color.parseColor("#151316"))
      }
    })

    tvOk.onDebouncedClick(action = InsertCodeConfirmAction(binder, activity, overlay, call, bag))
  }
}
