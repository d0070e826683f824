package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Result of binding an inviter.
 */
class VmBindMaster : BaseVm() {
    /**
     * false and 0 when the server leaves the fields out.
     */
    var isBound: Boolean = false
    /** Reward granted to the invited user for binding. */
    var inviteAmount: Int = 0
}
