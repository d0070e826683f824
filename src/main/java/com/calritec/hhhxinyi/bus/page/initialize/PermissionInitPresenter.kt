/*
 * Permission-first startup: startInit and afterPermissionHint both run setupFlow, which reads IDs
 * without permission and clears the granted flag, so it always reaches the dialog path.
 * afterPermissionGranted refreshes system info with the result, then runs the full onInit.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.Logger
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import com.calritec.hhhxinyi.appinfo.LocalSpData

class PermissionInitPresenter : InitPresenter() {

    override fun startInit() {
        setupFlow()
    }

    override fun afterPermissionGranted(granted: Boolean) {
        Logger.d(tag,"afterPermissionGranted")
        initSystemInfo(granted)
        onInit()
    }

    override fun afterPermissionHint() {
        Logger.d(tag,"afterPermissionHint")
        setupFlow()
    }

    private fun setupFlow() {
        initProxy()
        initSystemInfo(false)
        initOaid();
        LocalSpData.checkState = true
        mjModel = VmMj()
        setPermissionGranted(false)
        applyForPermission()
    }
}
