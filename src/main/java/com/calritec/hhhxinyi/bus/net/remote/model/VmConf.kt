package com.calritec.hhhxinyi.bus.net.remote.model

import com.alibaba.fastjson.JSONObject
import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * The common config (app/common). Defaults match BusConfStore's, so a field the server leaves out
 * stores the same value as never set.
 */
class VmConf : BaseVm() {
    /**
     * These defaults (-1, 15, 1, the limit message) must stay equal to BusConfStore's, or a
     * missing field stores something new.
     */
    var hotTime: Long = -1
    var splashAdTimeOut: Long = 0
    var isShow: Boolean = false
    var invitePageDescription: String = ""
    var realNameAuthentication: String = ""
    var scanVideoLimit: Int = 15
    var qq: String = ""
    /**
     * An Int flag, not a Boolean; it defaults to 1.
     */
    var isShowAd: Int = 1
    var qqAndroidKey: String = ""
    var earnPageRule: String = ""
    var company: String = ""
    var isTick: Boolean = false
    var realNameHint: Boolean = false
    var limitAdExposureMsg: String = "观看广告次数达到上限～"
    /**
     * Null when the server sends no ad ids.
     */
    var androidAdIds: VmAdId? = null
    var kfUrl: String = ""
    /**
     * fastjson's JSONObject is a Map with a no-arg constructor, so Gson fills it as a map: nested
     * objects arrive as maps, which JSONObject.getJSONObject wraps again.
     */
    var tfCheckConfig: JSONObject? = null
}
