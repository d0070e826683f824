package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Ad ids sent with the common config.
 */
class VmAdId : BaseVm() {
    /**
     * Each id may be null or empty. Both count as unset in isEmpty.
     */
    var appId: String? = null
    var splashId: String? = null
    var rewardVideoId: String? = null

    /** True when no id at all is set. */
    fun isEmpty(): Boolean = appId.isNullOrEmpty() && splashId.isNullOrEmpty() && rewardVideoId.isNullOrEmpty()
}
