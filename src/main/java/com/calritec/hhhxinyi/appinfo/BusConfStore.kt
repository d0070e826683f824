/*
 * Caches configuration as properties delegated to MMKVData helpers under "BusConfData", each with
 * its own default, e.g. hotTime -1, scanVideoLimit 15 and isShowAd 1. applyConf copies a VmConf
 * into these properties field by field, so readers of this object see the new values once it
 * returns. company falls back to the strategy's company name and androidAdIds to a placeholder
 * VmAdId.
 */
package com.calritec.hhhxinyi.appinfo

import com.android.base.application.strategy
import com.calritec.hhhxinyi.bus.net.remote.model.VmAdId
import com.calritec.hhhxinyi.bus.net.remote.model.VmConf
import com.calritec.hhhxinyi.sys.mmkv.MMKVData

object BusConfStore : MMKVData("BusConfData") {
    var hotTime: Long by this.longProperty("hotTime", -1)
    var splashAdTimeOut: Long by this.longProperty("splashAdTimeOut", 0L)
    var isShow: Boolean by this.booleanProperty("isShow")
    var invitePageDescription: String by this.stringProperty("invitePageDescription")
    var realNameAuthentication: String by this.stringProperty("realNameAuthentication")
    var scanVideoLimit: Int by this.intProperty("scanVideoLimit", 15)
    var qq: String by this.stringProperty("qq")
    var isShowAd: Int by this.intProperty("isShowAd", 1)
    var qqAndroidKey: String by this.stringProperty("qqAndroidKey")
    var earnPageRule: String by this.stringProperty("earnPageRule")
    /**
     * The default expression runs when the object is first initialized, so strategy() must already
     * be usable before BusConfStore is touched.
     */
    var company: String by this.stringPropertyWithDefault("company", strategy().companyName())
    var isTick: Boolean by this.booleanProperty("isTick")
    var realNameHint: Boolean by this.booleanProperty("realNameHint")
    var limitAdExposureMsg: String by this.stringPropertyWithDefault("limitAdExposureMsg", "观看广告次数达到上限～")
    /**
     * This placeholder VmAdId is built once at object initialization and stays in effect until the
     * server sends a non-empty set of IDs.
     */
    var androidAdIds: VmAdId by this.objectProperty("androidAdIds", VmAdId().apply {
        appId = "YOUR_APP_ID"
        splashId = "YOUR_SPLASH_ID"
        rewardVideoId = "YOUR_REWARD_VIDEO_ID"
    })
    var kfUrl: String by this.stringProperty("kfUrl")


    /**
     * A null conf leaves every value unchanged; otherwise each field is overwritten as received,
     * empty strings included, with androidAdIds as the only conditional one.
     */
    fun applyConf(conf: VmConf?) {
        if (null != conf) {
            hotTime = conf.hotTime
            splashAdTimeOut = conf.splashAdTimeOut
            isShow = conf.isShow
            invitePageDescription = conf.invitePageDescription
            realNameAuthentication = conf.realNameAuthentication
            scanVideoLimit = conf.scanVideoLimit
            qq = conf.qq
            isShowAd = conf.isShowAd
            qqAndroidKey = conf.qqAndroidKey
            earnPageRule = conf.earnPageRule
            company = conf.company
            isTick = conf.isTick
            realNameHint = conf.realNameHint
            limitAdExposureMsg = conf.limitAdExposureMsg
            // 仅在下发的广告ID不为空时覆盖本地值
            if (null != conf.androidAdIds && conf.androidAdIds?.isEmpty() == false) {
                // The !! relies on the null check just above.
                androidAdIds = conf.androidAdIds!!
            }
            // kfUrl is written whether or not the ad IDs were replaced.
            kfUrl = conf.kfUrl
        }
    }
}
