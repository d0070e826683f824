package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * One income record: what a friend contributed, and when.
 */
class VmIncomeItem : BaseVm() {
    /**
     * All text. amount and time are not parsed here.
     */
    var nickname: String? = null
    var amount: String? = null
    var time: String? = null
}
