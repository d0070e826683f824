/*
 * Holds local app settings as properties of a single object, each backed by a delegate from
 * MMKVData bound to a string key, with "LocalSPData" passed to the base constructor. Every read or
 * write goes through that delegate, and because this is one object, all callers share the same
 * values. Each of the three counters that has a reset function is first set to zero and then has
 * its key removed. toString reads most of the properties at call time to build a multi-line dump.
 */
package com.calritec.hhhxinyi.appinfo

import com.calritec.hhhxinyi.sys.mmkv.MMKVData

object LocalSpData : MMKVData("LocalSPData") {

    /**
     * Uses mBoolean without an explicit default, unlike the flags declared with
     * mBooleanWithDefault below.
     */
    var checkState: Boolean by mBoolean("checkState")
    var isShowAdLog: Boolean by mBooleanWithDefault("isShowAdLog", false)
    var isShowAppLog: Boolean by mBooleanWithDefault("isShowAppLog", false)
    var apiEnv: String by mString("apiEnv")
    var lbsDayOfYear: Int by mInt("lbsDayOfYear")
    // Resets the value and removes its key from storage
    fun resetLbsDayOfYear(){
        lbsDayOfYear = 0
        removeKey("lbsDayOfYear")
    }
    var uploadAppsDayOfYear: Int by mInt("uploadAppsDayOfYear")
    fun resetUploadAppsDayOfYear(){
        uploadAppsDayOfYear = 0
        removeKey("uploadAppsDayOfYear")
    }
    var showSplashTimes: Int by mInt("showSplashTimes")
    var delayApplyPermission: Boolean by mBoolean("delayApplyPermission")
    var checkPermission: Int by mInt("checkPermission")
    /**
     * Passes true as the default, as do isFirstOpen and isShowIcon, while the other defaulted
     * flags pass false.
     */
    var firstapplycanlendar: Boolean by mBooleanWithDefault("firstapplycanlendar", true)
    var inviteAmount:Int by mInt("inviteAmount")
    fun resetInviteAmount(){
        inviteAmount = 0
        removeKey("inviteAmount")
    }
    var beforeUpdateMarket:String by mString("beforeUpdateMarket")
    var isFirstOpen:Boolean by mBooleanWithDefault("isFirstOpen",true)
    var realIdCard:Boolean by mBooleanWithDefault("realIdCard",false)
    var isShowIcon:Boolean by mBooleanWithDefault("isShowIcon", true)

    override fun toString(): String {
        return "LocalSPData:\n" +
                "checkState:" + checkState +
                "\nisShowAdLog:" + isShowAdLog +
                "\nisShowAppLog:" + isShowAppLog +
                "\napiEnv:" + apiEnv +
                "\nlbsDayOfYear:" + lbsDayOfYear +
                "\nuploadAppsDayOfYear:" + uploadAppsDayOfYear +
                "\nshowSplashTimes:" + showSplashTimes +
                "\ndelayApplyPermission:" + delayApplyPermission +
                "\ncheckPermission:" + checkPermission +
                "\nfirstapplycanlendar:" + firstapplycanlendar +
                "\ninviteAmount:" + inviteAmount +
                "\nbeforeUpdateMarket:" + beforeUpdateMarket +
                "\nisFirstOpen:" + isFirstOpen
    }
}
