/*
 * Picks one InitPresenter when constructed, from the channel checks, and forwards splash-screen
 * events to it. bindSplashView attaches the view together with the shared CompositeDisposable.
 * onDestroy destroys the presenter first and then disposes everything collected in that container.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import androidx.lifecycle.LifecycleObserver
import com.android.base.util.Logger
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import io.reactivex.disposables.CompositeDisposable

class ConfigContext : LifecycleObserver {
    private val disposables = CompositeDisposable()
    private var delegate: InitPresenter? = null


    init {
        // The first matching check wins, so a channel that passes several checks gets the earliest
        // presenter; any channel matching none gets PermissionInitPresenter.
        delegate = when {
            ChannelConfig.isSimpleChannel() -> SimpleInitPresenter()
            ChannelConfig.isHxChannel() -> HXInit()
            ChannelConfig.isNormalChannel() -> ChannelInit()
            ChannelConfig.isTtfbzyChannel() -> TtfbzyInit()
            else -> PermissionInitPresenter()
        }
    }

    fun onPermissionGranted(granted: Boolean) {
        // Any permission result, granted or not, clears the first-open flag before delegating, so
        // on later launches the presenters skip the splash onStartInit branch.
        LocalSpData.isFirstOpen = false
        delegate?.afterPermissionGranted(granted)
    }

    fun onPermissionHint() {
        delegate?.afterPermissionHint()
    }

    fun onDestroy() {
        delegate?.destroy()
        disposables.clear()
        Logger.d("【ConfigContext】=", "生命周期destory")
    }

    fun onVisibilityChanged(navigate: Boolean) {
        delegate?.navigateNext(navigate)
    }

    fun bindSplashView(splashView: SplashView) {
        delegate?.attachView(splashView, disposables)
    }


}
