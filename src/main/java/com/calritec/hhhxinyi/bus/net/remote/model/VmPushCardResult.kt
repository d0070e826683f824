package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Result of the real-name (ID card) match.
 */
class VmPushCardResult : BaseVm() {
    /**
     * Stays false unless set, so a result without this value reads as no match.
     */
    var isSuccess: Boolean = false
    var message: String? = null
}
