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
    private fun applyConfig(lock: VmLock?, mjModel: VmMj) {
        Logger.i("处理配置: " + lock)
        val permission = mjModel.applyPermission
        val check2 = (!permission.phoneState || !permission.storage || !permission.location)
        val check1 = (!permission.lockCheck || (lock != null && !lock.passed))
        this.mjModel?.auditMode = check2 && check1
        setPermissionGranted(if (!mjModel.auditMode &&
                ((lock?.isLocked == true) || ChannelConfig.isPermissionChannel() || ChannelConfig.isLockChannel())) {
            val isIn = mjModel.needPermission
            if (isIn) {
                MPermission.setVmMj(mjModel)
            }
            isIn
        } else {
            false
        })
        applyForPermission()
    }

    private fun handleMj(mjModel: VmMj) {
        if (!mjModel.checkState) {
            afterPermissionGranted(false)
        } else {
            checkLock {
                applyConfig(it, mjModel)
            }
        }
    }

    override fun afterPermissionGranted(needLog: Boolean) {
        Logger.i(tag + "afterPermissionGranted")
        if (needLog) {
            initSystemInfo(needLog)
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
