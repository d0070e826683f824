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
        val type = ChannelConfig
        delegate = when {
            type.isSimpleChannel() -> SimpleInitPresenter()
            type.isHxChannel() -> HXInit()
            type.isNormalChannel() -> ChannelInit()
            type.isTtfbzyChannel() -> TtfbzyInit()
            else -> PermissionInitPresenter()
        }
    }

    fun onPermissionGranted(needLog: Boolean) {
        LocalSpData.isFirstOpen = false
        delegate?.afterPermissionGranted(needLog)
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
