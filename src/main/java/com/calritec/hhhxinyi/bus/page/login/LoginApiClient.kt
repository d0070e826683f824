/*
 * Wraps the login network calls: a WeChat code exchange, an invite-code bind, and a report whose
 * result is ignored. Each result reaches the presenter as a Boolean through Callback.back. Both
 * observers receive the CompositeDisposable given to the constructor. On a successful exchange,
 * LoginKeyObserver stores the session in UserData, refreshes ads, resets PageLifecycleHelper and
 * posts an EventBus string, all before calling back true.
 */
package com.calritec.hhhxinyi.bus.page.login

import com.android.base.callback.Callback
import com.android.base.net.exception.ApiException
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.function.helper.PageLifecycleHelper
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.base.NoopObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmAccessKey
import com.calritec.hhhxinyi.bus.net.remote.model.VmBindMaster
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.api.service.AppService
import com.calritec.hhhxinyi.api.service.FriendService
import com.calritec.hhhxinyi.api.service.UserService

import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

class LoginApiClient(private var disposables: CompositeDisposable?) {

    fun loginWithWxCode(wxCode: String?, dCall: Callback<Boolean>) {
        UserService.getInstance()
                .fetchBindOrLoginKey(wxCode)
                .subscribe(LoginApiClient.LoginKeyObserver(dCall, wxCode, disposables))
    }

    fun bindMaster(clipboardText: String?, dCall: Callback<Boolean>) {
        FriendService.getInstance()
                .bindMaster(clipboardText)
                .subscribe(LoginApiClient.BindMasterObserver(dCall, disposables))
    }

    fun pullOldConfig() {
        // NoopObserver discards the result, so a failure here does not affect login.
        AppService.getInstance().reportDsp("INNER_OLD_PULL", "com.calritec.hhhxinyi")
                .subscribe(NoopObserver<Any>())
    }

    internal class LoginKeyObserver(
            private val dCall: Callback<Boolean>,
            private val wxCode: String?,
            disposables: CompositeDisposable?
    ) : BaseObserver<VmAccessKey?>(disposables) {
        override fun onSuccess(vmAccessKey: VmAccessKey?) {
            // A null body counts as a failed login.
            if (vmAccessKey == null) {
                dCall.back(false)
                return
            }
            // A null accessKey or wxCode is stored as an empty string.
            UserData.setAccessKeyAndUserId(vmAccessKey.accessKey ?: "")
            UserData.wxCode = wxCode ?: ""
            UserData.isNewUser = vmAccessKey.isNew
            AdManager.refresh()
            //登录成功
            PageLifecycleHelper.reset()
            // Subscribers must match the prefix "login_sucess#" exactly as spelled here, followed
            // by the access key.
            EventBus.getDefault().post("login_sucess#" + vmAccessKey.accessKey)
            // The callback runs before the register report, so the presenter's goHome and
            // clipboard scheduling come first.
            dCall.back(true)
            if (vmAccessKey.isNew) {
                AdManager.report("register", 3)
            }
        }

        override fun onFailure(apiException: ApiException?) {
            // The base class handling runs first, then the presenter gets false and resets its
            // state.
            super.onFailure(apiException)
            dCall.back(false)
        }
    }

    internal class BindMasterObserver(private val dCall: Callback<Boolean>, disposables: CompositeDisposable?) : BaseObserver<VmBindMaster>(disposables) {
        override fun onSuccess(bindMaster: VmBindMaster) {
            // inviteAmount is saved and the tip shown only when bound, and the callback result
            // equals isBound.
            if (bindMaster.isBound) {
                LocalSpData.inviteAmount = bindMaster.inviteAmount
                ToastUtils.showRes(R.string.user_bind_dialog_success_tip)
            }
            dCall.back(bindMaster.isBound)
        }

        override fun onFailure(apiException: ApiException?) {
            // Also posts a non-fatal crash report. A null exception puts the text "null" after the
            // prefix.
            dCall.back(false)
            val msg = "绑定师傅失败" + apiException?.message
            CrashReport.postCatchedException(RuntimeException(msg))
        }
    }
}
