/*
 * Fills a reward overlay with the invite amount and wires its confirm button. Confirm dismisses
 * the popup first and then runs the callback. The disposable argument is not used.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.AmountFormatter
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.databinding.OverlayBaishiBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class BaishiBinder(private val inviteAmount: Int, private val call: Callback) :
    (Popup, View, CompositeDisposable?) -> Unit {

    override fun invoke(pop: Popup, view: View, disposable: CompositeDisposable?) {
        val binding = OverlayBaishiBinding.bind(view)
        ClickDebouncer.bindClick(binding.tvConfirm) {
            Popup.dismiss(pop)
            call.run()
        }
        // The formatter's text gets a leading "+" so the amount reads as a gain, and it is set on
        // each bind.
        binding.tvAmount.text = "+${AmountFormatter.formatInviteAmount(inviteAmount)}"
    }
}
