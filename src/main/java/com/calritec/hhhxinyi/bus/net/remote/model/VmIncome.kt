package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * The invite page's income summary for the current user.
 */
class VmIncome : BaseVm() {
    /** The user's inviter, null when not bound. */
    var account: Account? = null
    /** What the user's friends contributed today. */
    var countDay: DayAmount? = null
    /** What the user contributed to the inviter today. */
    var masterCountDay: DayAmount? = null
    var masterName: String? = null
    var friendCount: Int = 0
    var reward: String? = null
    /**
     * goal and progress are 0 when missing.
     */
    var goal: Int = 0
    var progress: Int = 0

    class Account : BaseVm() {
        var nickname: String? = null
        var avatarUrl: String? = null
    }

    class DayAmount : BaseVm() {
        /**
         * Yuan as text, null when absent.
         */
        var amount: String? = null
    }
}
