/*
 * Accepts a scene string in setStatus and discards it, storing nothing.
 */
package com.calritec.hhhxinyi.bus.function.helper

/**
 * 状态设置入口，当前不保留传入的值
 */
object PermissionStateHolder {
    fun setStatus(scene: String) {
        // no-op
    }
}
