/*
 * Picks the login path: with FeatureFlags restricted it goes home as a guest, and otherwise it
 * starts WeChat auth, logging the click either way. A returned WeChat code goes straight to
 * loginWithCode.
 */
package com.calritec.hhhxinyi.bus.page.login

import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.feature.flags.FeatureFlags

class LoginPresenter : BaseLoginPresenter() {

    override fun startLogin() {
        // Repeated taps are ignored. On the guest path the flag stays set until resumeLogin clears
        // it.
        if (pendingAuth) return
        pendingAuth = true
        val trackRef = "登录"
        if (FeatureFlags.getInstance().getImpl().isRestricted()) {
            iLoginView.goHome()
            StatsReporter.trackElementClick(trackRef, "游客登录")
        } else {
            startWxLogin()
            StatsReporter.trackElementClick(trackRef, "微信登录")
        }
    }

    override fun skipLogin() {
        iLoginView.goHome()
        StatsReporter.trackElementClick("登录", "跳过")
    }

    override fun detach() {
        super.detach()
    }

    override fun handleCode(wxCode: String?) {
        loginWithCode(wxCode)
    }

    override fun onAttached() {}

}
