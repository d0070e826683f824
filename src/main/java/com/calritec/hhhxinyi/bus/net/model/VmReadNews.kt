/*
 * Reading and video reward counters filled by Gson. All fields are private and have no accessors,
 * so they appear only through reflection-based JSON such as toString.
 */
package com.calritec.hhhxinyi.bus.net.model

class VmReadNews : BaseVm() {
    private var amount: Int = 0
    private var availExhausted: Boolean = false
    private var readTime: Int = 0
    private var smallVideoTime: Int = 0
    private var timeCountDown: Long = 0
    private var totalTimes: Int = 0
    private var totalTimesGot: Int = 0
    private var totalTimesLeft: Int = 0
    private var videoTime: Int = 0
    companion object {
        @Transient
        private var hasShowTip = false
    }
}
