package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Result of the lock check.
 */
class VmLock : BaseVm() {
    /**
     * All three are false when the server leaves them out.
     */
    var isLocked: Boolean = false
    var isOcpc: Boolean = false
    var passed: Boolean = false
}
