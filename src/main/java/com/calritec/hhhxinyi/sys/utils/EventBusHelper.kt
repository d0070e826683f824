package com.calritec.hhhxinyi.sys.utils

import org.greenrobot.eventbus.EventBus

/**
 * App-wide events on EventBus, posted as plain strings like the login event
 * ("login_sucess#<accessKey>").
 */
object EventBusHelper {

    /**
     * Subscribers receive the bare String, so they must match these exact values.
     */
    const val LOGOUT = "logout"
    const val ENV_RESET = "env_reset"

    /** The user logged out. */
    fun post() {
        EventBus.getDefault().post(LOGOUT)
    }

    /** The API environment was switched. */
    fun reset() {
        EventBus.getDefault().post(ENV_RESET)
    }
}
