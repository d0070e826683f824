/*
 * Runs a WeChat authorization login and then a follow-up invite check. startWxLogin sends the auth
 * request, and the SDK calls back into onResp. A matching code goes to the subclass's handleCode,
 * which exchanges it through loginWithCode and LoginApiClient. Two flags hold the shared state:
 * pendingAuth blocks a second auth request and inProgress blocks a second code exchange, and
 * resetLoginState clears both. attach must run before anything else, because it fills the lateinit
 * view and client and registers with WXEntryActivity so that responses arrive. After a successful
 * login, the clipboard text is read one second later and submitted as an invite code.
 */
package com.calritec.hhhxinyi.bus.page.login

import android.annotation.SuppressLint
import android.text.TextUtils

import com.android.base.util.LogUtils
import com.android.base.utils.AppUtils
import com.android.base.utils.ClipboardUtils
import com.android.base.utils.RxSchedulers
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.wxapi.WXEntryActivity
import com.calritec.hhhxinyi.wxapi.WxAuth
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

abstract class BaseLoginPresenter : IWXAPIEventHandler {
    /**
     * Reading this or apiClient before attach throws UninitializedPropertyAccessException.
     */
    protected lateinit var iLoginView: ILoginView
    protected lateinit var apiClient: LoginApiClient
    /**
     * Only loginWithCode sets this, and only resetLoginState clears it; while it is true, any
     * further code is dropped.
     */
    private var inProgress = false
    /**
     * Cleared by resetLoginState, by resumeLogin, and by startWxLogin when WeChat is missing.
     */
    protected var pendingAuth = false

    private var clipboardText: String? = null

    /**
     * 抽象
     */

    protected abstract fun onAttached()

    abstract fun startLogin()

    abstract fun skipLogin()

    protected abstract fun handleCode(wxCode: String?)


    /**
     * 登录结果
     */

    private fun onLoginResult(loginSuccess: Boolean) {
        // The clipboard check is only scheduled here and runs about 1000 ms later, so
        // resetLoginState and goHome happen before it.
        if (loginSuccess) {
            ToastUtils.show("登录成功，正在努力进入，请稍候~")
            checkClipboardInvite()
            resetLoginState()
            iLoginView.goHome()
        } else {
            resetLoginState()
        }
    }

    @SuppressLint("CheckResult")
    private fun checkClipboardInvite() {
        // Emits once and waits 1000 ms on the background scheduler. Nothing is emitted when
        // ChannelConfig.isBlocked() is true, and otherwise readClipboard runs on the main thread.
        // The Disposable is not kept, so detach does not cancel this delay.
        Observable.just(1)
                .delay(1000, TimeUnit.MILLISECONDS)
                .filter { i ->  !ChannelConfig.isBlocked() }
                .subscribeOn(RxSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.readClipboard(it)}
    }

    /**
     * value is the emitted 1 and is not read.
     */
    private fun readClipboard(value: Int) {
        try {
            val clipboardText = ClipboardUtils.getText()
            LogUtils.log("剪切板==$clipboardText")
            // Non-empty text triggers the pullOldConfig report and is then submitted as an invite
            // code. A null read makes the !! below throw, and the empty catch ends the method with
            // nothing submitted.
            if (!TextUtils.isEmpty(clipboardText)) {
                apiClient.pullOldConfig()
            }
            if (clipboardText!!.isNotEmpty()) {
                checkInviteCode(clipboardText)
            }
            this.clipboardText = clipboardText
        } catch (ignore: Exception) {
        }
    }

    private fun checkInviteCode(clipboardText: String) {
        apiClient.bindMaster(clipboardText) { success -> onInviteChecked(success) }
    }

    /**
     * Runs for either bind result and navigates home again. Only a successful bind reports the
     * invite and clears the clipboard, so the same code is not resubmitted after the next login.
     */
    private fun onInviteChecked(success: Boolean) {
        resetLoginState()
        iLoginView.goHome()
        if (success) {
            AdManager.report("accept_invite", 6)
            ClipboardUtils.clear()
        }
    }

    fun loginWithCode(wxCode: String?) {
        // A second code that arrives while an exchange is running is ignored until onLoginResult
        // resets the flag.
        if (inProgress) return
        inProgress = true
        apiClient.loginWithWxCode(wxCode) { success -> onLoginResult(success) }
    }

    /**
     * 微信
     */
    protected fun resetLoginState() {
        iLoginView.hideLoading()
        pendingAuth = false
        inProgress = false
    }

    /**
     * When WeChat is missing, pendingAuth is cleared so that startLogin can run again. Otherwise
     * the loading view stays up until onResp or resumeLogin hides it.
     */
    protected fun startWxLogin() {
        if (AppUtils.isWeChatInstalled()) {
            iLoginView.showLoading()
            ToastUtils.show("正在登录中，请稍后~")
            WxAuth.getInstance().sendAuth()
        } else {
            ToastUtils.show("未安装微信")
            pendingAuth = false
        }
    }

    override fun onReq(baseReq: BaseReq) {}

    /**
     * Only SendAuth responses are handled. An ERR_OK whose state differs from WxAuth.state is
     * dropped without a reset, so the loading view stays until resumeLogin.
     */
    override fun onResp(baseResp: BaseResp) {
        if (baseResp is SendAuth.Resp) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> if (WxAuth.state == baseResp.state) {
                    handleCode(baseResp.code)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    resetLoginState()
                    ToastUtils.show("取消登录")
                }
                else -> {
                    resetLoginState()
                    ToastUtils.show("登录失败")
                }
            }
        }
    }

    /**
     * Registration with WXEntryActivity is what routes onResp here, and onAttached runs last with
     * both fields already set.
     */
    fun attach(iLoginView: ILoginView, disposables: CompositeDisposable?, apiClient: LoginApiClient) {
        this.iLoginView = iLoginView
        this.apiClient = apiClient
        WXEntryActivity.add(this)
        onAttached()
    }

    open fun detach() {
        WXEntryActivity.remove(this)
    }

    /**
     * On resume, for example after returning from WeChat with no response, auth is unblocked.
     * Loading is hidden only when no code exchange is running.
     */
    fun resumeLogin() {
        pendingAuth = false
        if (!inProgress) {
            iLoginView.hideLoading()
        }
    }
}
