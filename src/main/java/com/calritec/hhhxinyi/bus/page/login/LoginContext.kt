/*
 * Binds the login presenter to an Android Lifecycle. Construction registers the observer and
 * builds the CompositeDisposable, LoginApiClient and LoginPresenter. attachView must come before
 * startLogin or skipLogin, since it fills the presenter's lateinit fields. ON_RESUME forwards to
 * resumeLogin, and ON_DESTROY clears pending requests and unregisters the presenter from
 * WXEntryActivity.
 */
package com.calritec.hhhxinyi.bus.page.login

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.android.base.util.LogUtils

import io.reactivex.disposables.CompositeDisposable

class LoginContext(private val lifecycle: Lifecycle?) : LifecycleObserver {
    private val apiClient: LoginApiClient
    private val presenter: BaseLoginPresenter
    private var disposables: CompositeDisposable?

    init {
        // A null lifecycle throws here, so the constructor needs a non-null value despite the
        // nullable type.
        lifecycle!!.addObserver(this)
        disposables = CompositeDisposable()
        apiClient = LoginApiClient(disposables)
        presenter = LoginPresenter()
    }

    fun startLogin() {
        presenter.startLogin()
    }

    fun skipLogin() {
        presenter.skipLogin()
    }

    fun attachView(iLoginView: ILoginView) {
        presenter.attach(iLoginView, disposables, apiClient)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        presenter.resumeLogin()
        LogUtils.log("【登陆】=", "resume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destory() {
        // clear cancels the requests held in the container. Nulling the field makes a repeated
        // destroy skip this block, but detach still runs.
        if (disposables != null) {
            disposables?.clear()
            disposables = null
        }
        presenter.detach()
        LogUtils.log("【登陆】=", "destory")
    }
}
