package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * One invite record shown in the invite page's carousel.
 */
class VmCarousel : BaseVm() {
    /**
     * reward is text, not a number. inviteCount is 0 when missing.
     */
    var name: String? = null
    var inviteCount: Int = 0
    var reward: String? = null
}
