/*
 * Shows the configured earn-page rule in a description popup and closes it from the close button.
 * Being an object, it keeps no per-popup state.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.databinding.LayoutInviteDesBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

object InviteDesBinder : (Popup, View, CompositeDisposable?) -> Unit {

    override fun invoke(pop: Popup, view: View, disposable: CompositeDisposable?) {
        val desBinding = LayoutInviteDesBinding.bind(view)
        // The rule text is read once at bind time, so a later config change does not refresh an
        // open popup.
        desBinding.tvContent.text = BusConfStore.earnPageRule
        ClickDebouncer.bindClick(desBinding.tvClose) {
            Popup.dismiss(pop)
        }
    }
}
