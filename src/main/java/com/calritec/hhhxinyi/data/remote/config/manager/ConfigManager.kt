package com.calritec.hhhxinyi.data.remote.config.manager

import com.calritec.hhhxinyi.appinfo.LocalSpData

/**
 * Holds the app config the permission flow reads.
 */
class ConfigManager private constructor() {

    private val config = Config()

    fun getConfig(): Config = config

    /**
     * Nothing is cached; each call reads LocalSpData again, so a change to the switch is seen on
     * the next call.
     */
    class Config {
        /**
         * The delayed permission ask switch: 1 when on, 0 when off. The app/open config (VmMj)
         * carries no such field; the flow keeps the switch in LocalSpData.delayApplyPermission
         * (set through MPermission.setDelayApplyPermission).
         */
        fun getCheckPermissionSwitch(): Int = if (LocalSpData.delayApplyPermission) 1 else 0
    }

    companion object {
        /**
         * The one instance is created together with the class. getInstance always returns it.
         */
        private val instance = ConfigManager()

        fun getInstance(): ConfigManager = instance
    }
}
