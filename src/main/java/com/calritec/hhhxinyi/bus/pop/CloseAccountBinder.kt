/*
 * Binds a confirm/cancel overlay where both buttons dismiss the popup. Only confirm then runs the
 * optional callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.databinding.OverlayCloseAmountBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class CloseAccountBinder(private val call: Callback?) :
    (Popup, View, CompositeDisposable?) -> Unit {

    override fun invoke(pop: Popup, view: View, disposable: CompositeDisposable?) {
        val parent = OverlayCloseAmountBinding.bind(view)
        ClickDebouncer.bindClick(parent.tvConfirm) {
            Popup.dismiss(pop)
            // With a null callback, confirm behaves like cancel and just closes the popup.
            call?.run()
        }
        ClickDebouncer.bindClick(parent.tvCancel) {
            Popup.dismiss(pop)
        }
    }
}
