/*
 * Startup flow that never requests permissions. After the proxy is set up and the config is
 * fetched, it always continues straight to afterPermissionGranted(false), whether or not a config
 * arrived. A config only forces the permission flag off and stores checkState. OAID is set up
 * after the fetch, not before it, and system info is skipped for silent channels.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.Logger
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig

class TtfbzyInit : InitPresenter() {

    override fun startInit() {
        Logger.d(tag, "startInit")
        if (LocalSpData.isFirstOpen) {
            splashView?.onStartInit()
        } else {
            loadCheckState()
        }
    }


    /**检查审核状态*/
    private fun loadCheckState() {
        initProxy()
        fetchMj {
            Logger.d(tag, "loadCheckState=" + it)
            // Both branches continue the same way; only a non-null config updates the flag and
            // checkState.
            if (it != null) {
                setPermissionGranted(false)
                LocalSpData.checkState = it.checkState
                continueWithoutLock()
            }  else {
                continueWithoutLock()
            }
        }
    }

    private fun continueWithoutLock() {
        afterPermissionGranted(false)
    }

    override fun afterPermissionGranted(granted: Boolean) {
        Logger.d(tag, "afterPermissionGranted")
        // Skipped entirely for silent channels.
        if (!ChannelConfig.isSilentChannel()) {
            initSystemInfo(granted)
        }
        initOaid()
        onInit()
    }

    override fun afterPermissionHint() {
        Logger.d(tag, "afterPermissionHint")
        loadCheckState()
    }
}
