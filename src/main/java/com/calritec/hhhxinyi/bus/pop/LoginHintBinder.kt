/*
 * Binds the login hint popup. Its button dismisses the popup and reports false to btnCall. The
 * agreement and privacy links open a web page and log a click, leaving the popup open.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.view.View
import com.android.base.application.BaseAppContext
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.bus.function.helper.WebUrls
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.calritec.hhhxinyi.databinding.PopLoginHintBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class LoginHintBinder(
    private val btnCall: (isAgree: Boolean) -> Unit,
    private val activity: Activity,
) : (Popup, View, CompositeDisposable) -> Unit {

    override fun invoke(pop: Popup, view: View, disposable: CompositeDisposable) {
        val layoutLoginHintBinding = PopLoginHintBinding.bind(view)
        // The link reads as the app name plus the agreement suffix inside book-title brackets,
        // taken from the app context when bound.
        layoutLoginHintBinding.tvAgree.text = "《" + BaseAppContext.get().getAppName() + "用户协议》"

        ClickDebouncer.bindClick(layoutLoginHintBinding.tvBtn) {
            Popup.dismiss(pop)
            // This binder only ever calls btnCall with false. No path here passes true.
            btnCall(false)
        }

        ClickDebouncer.bindClick(layoutLoginHintBinding.tvAgree) {
            // The activity passed in is used only to start these browser pages.
            BrowserManorActvity.start(activity, WebUrls.userAgreementUrl())
            StatsReporter.trackElementClick("登录", "用户协议")
        }

        ClickDebouncer.bindClick(layoutLoginHintBinding.tvPrivacy) {
            BrowserManorActvity.start(activity, WebUrls.privacyPolicyUrl())
            StatsReporter.trackElementClick("登录", "隐私协议")
        }
    }
}
