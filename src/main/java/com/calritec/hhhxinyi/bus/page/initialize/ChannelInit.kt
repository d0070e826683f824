/*
 * Startup flow for one channel group. On first open it hands control to the splash view. Otherwise
 * it sets up the proxy, system info and OAID, then fetches the VmMj config. When checkState is off
 * it finishes at once; when it is on, it runs the lock check and decides whether permissions are
 * needed. The permission result comes back through afterPermissionGranted, which repeats
 * initSystemInfo only on a grant and then calls onInit, while afterPermissionHint restarts the
 * whole sequence.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.Logger
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.bus.function.helper.MPermission
import com.calritec.hhhxinyi.bus.net.remote.model.VmLock
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj

/**
 * Desc 普通渠道初始化--virtual-machine-lock-->permission-check
 */
class ChannelInit : InitPresenter() {
    override fun startInit() {
        Logger.d(tag + "startInit")
        if (LocalSpData.isFirstOpen) {
            splashView?.onStartInit()
        } else {
            loadUiStatus()
        }

    }


    /**读取是否需要展示后续UI*/
    private fun loadUiStatus() {
        initProxy()
        initSystemInfo(false)
        initOaid()

        // A null config falls back to a default VmMj, which is not stored in the mjModel field.
        fetchMj { mj ->
            Logger.i(tag + "审核状态=" + mj)
            if (mj != null) {
                mjModel = mj
                LocalSpData.checkState = mj.checkState
                //看状态
                handleMj(mj)
            } else {
                handleMj(VmMj())
            }
        }
    }

    /**根据锁决定后续流程*/
    private fun applyLockResult(lock: VmLock?, mjModel: VmMj) {
        Logger.i("处理配置: " + lock)
        val permission = mjModel.applyPermission
        // auditMode is true only when at least one of the phone, storage or location switches is
        // off and, in addition, the lock check is disabled or a returned lock did not pass. For
        // example, with storage off, the lock check on and a passing lock, it stays false, and a
        // null lock with the lock check on also counts as not failed.
        val anyPermissionOff = (!permission.phoneState || !permission.storage || !permission.location)
        val lockUncheckedOrFailed = (!permission.lockCheck || (lock != null && !lock.passed))
        this.mjModel?.auditMode = anyPermissionOff && lockUncheckedOrFailed
        // The permission flag is set only outside audit mode, when the device is locked or the
        // channel is a permission or lock channel, and needPermission holds; only then is the
        // config handed to MPermission.
        setPermissionGranted(if (!mjModel.auditMode &&
                ((lock?.isLocked == true) || ChannelConfig.isPermissionChannel() || ChannelConfig.isLockChannel())) {
            val needPermission = mjModel.needPermission
            if (needPermission) {
                MPermission.setVmMj(mjModel)
            }
            needPermission
        } else {
            false
        })
        // Runs after the flag is set, whichever value the flag took.
        applyForPermission()
    }

    private fun handleMj(mjModel: VmMj) {
        // With checkState off, both the lock check and the permission request are skipped.
        if (!mjModel.checkState) {
            afterPermissionGranted(false)
        } else {
            checkLock {
                applyLockResult(it, mjModel)
            }
        }
    }

    override fun afterPermissionGranted(granted: Boolean) {
        Logger.i(tag + "afterPermissionGranted")
        if (granted) {
            initSystemInfo(granted)
        }
        onInit()
    }

    override fun afterPermissionHint() {
        loadUiStatus()
    }

    override fun shouldCheckLock(): Boolean {
        return false
    }

}
