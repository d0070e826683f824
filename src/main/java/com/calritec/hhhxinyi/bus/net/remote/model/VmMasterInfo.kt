package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * The inviter an invite code belongs to; both fields are empty for an unknown code.
 */
class VmMasterInfo : BaseVm() {
    /**
     * An unknown code gives empty fields, so both must be checked.
     */
    var nickname: String? = null
    var avatar: String? = null
}
