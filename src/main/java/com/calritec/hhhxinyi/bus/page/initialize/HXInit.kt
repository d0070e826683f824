/*
 * Startup flow for the HX channel. After the proxy, OAID and system info are set up, it fetches
 * the config, copies needPermission straight into the permission flag and stores checkState. When
 * checkState is on, or the config is missing, it runs the lock check and requests permissions only
 * if the lock result allows it; otherwise it finishes with afterPermissionGranted(false).
 * afterPermissionHint clears the first-open flag itself before starting over.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.Logger
import com.calritec.hhhxinyi.appinfo.LocalSpData
import org.cocos2dx.javascript.AppViewModel

class HXInit : InitPresenter() {
    override fun startInit() {
        Logger.d(tag, "startInit")

        if (LocalSpData.isFirstOpen) {
            splashView?.onStartInit()
        } else {
            loadUiStatus()
        }

    }


    private fun loadUiStatus() {
        initProxy()
        initOaid()
        initSystemInfo(false, true)
        fetchMj { mj ->
            Logger.d(tag, "审核状态=" + mj)
            if (mj != null) {
                mjModel = mj
                LocalSpData.checkState = mj.checkState
                setPermissionGranted(mj.needPermission)
                handleAuth(mj.checkState)
            } else {
                // A missing config is treated as needing the lock check.
                handleAuth(true)
            }
        }
    }


    private fun handleAuth(needPermission: Boolean) {
        if (!needPermission) {
            afterPermissionGranted(false)
        } else {
            checkLock {
                //请求权限
                if (it != null && (!it.isLocked || !AppViewModel.isHm2())) {
                    applyForPermission()
                } else {
                    afterPermissionGranted(false)
                }
            }
        }
    }


    override fun afterPermissionGranted(granted: Boolean) {
        Logger.d(tag, "afterPermissionGranted")
        if (granted) {
            initSystemInfo(granted)
        }
        onInit()
    }


    override fun afterPermissionHint() {
        LocalSpData.isFirstOpen = false
        loadUiStatus()
    }

    override fun shouldCheckLock(): Boolean {
        return false
    }
}
