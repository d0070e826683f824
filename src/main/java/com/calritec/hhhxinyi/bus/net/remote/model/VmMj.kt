package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * The app-open config (app/open): review state and the permission setup.
 */
class VmMj : BaseVm() {
    /**
     * False here is what ChannelConfig.isAudit reads as under review, via LocalSpData.
     */
    var checkState: Boolean = false
    var needPermission: Boolean = false
    var auditMode: Boolean = false
    var applyPermissionOpen: Boolean = false
    /**
     * Never null: a missing object keeps the default instance, while permNew stays null.
     */
    var applyPermission: ApplyPermission = ApplyPermission()
    var permNew: PermNew? = null

    /** Permissions to point the user to in the settings when they are missing. */
    class PermNew(
        var phone: Boolean = false,
        var storage: Boolean = false,
        var location: Boolean = false,
    ) : BaseVm()

    /** Permissions to request. */
    class ApplyPermission : BaseVm() {
        var phone: Boolean = false
        var location: Boolean = false
        var storage: Boolean = false
        var phoneState: Boolean = false
        var lockCheck: Boolean = false
    }
}
