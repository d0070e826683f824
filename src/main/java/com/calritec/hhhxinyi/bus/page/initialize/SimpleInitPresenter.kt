/*
 * Lightweight startup: startInit only signals the view, and afterPermissionHint runs a reduced
 * onInit. That onInit sets up the proxy and goes straight to registration or config, skipping the
 * SDK, lock-check and location steps.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.Logger

class SimpleInitPresenter : InitPresenter() {

    override fun startInit() {
        Logger.d(tag,"startInit")
        splashView?.onStartInit()
    }

    override fun afterPermissionGranted(granted: Boolean) {
        Logger.d(tag,"afterPermissionHint")
    }

    override fun afterPermissionHint() {
        Logger.d(tag,"afterPermissionHint")
        onInit()
    }

    override fun onInit() {
        initProxy()


        registerOrRequestConfig()
    }

    override fun destroy() {
        Logger.d(tag,"destory")
    }
}
