/*
 * Acts as a popup's bind function for an upgrade prompt. It fills in the description and wires
 * debounced no and ok buttons, and each button dismisses the popup before running its own
 * callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.databinding.UpgradeBinding
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class UpdateNormalHandler(private val desc: String?, private val no: Callback, private val ok: Callback) :
    (Popup, View, CompositeDisposable?) -> Unit {

    override fun invoke(overlay: Popup, view: View, disposable: CompositeDisposable?) {
        val binding = UpgradeBinding.bind(view)
        binding.descText.text = desc
        ClickDebouncer.setDebouncedClick(binding.noButton) {
            Popup.dismiss(overlay)
            no.run()
        }
        ClickDebouncer.setDebouncedClick(binding.okButton) {
            Popup.dismiss(overlay)
            ok.run()
        }
        // This runs each time invoke binds the view, so one page event is reported per bind.
        StatsReporter.trackPage("建议升级")
    }
}
