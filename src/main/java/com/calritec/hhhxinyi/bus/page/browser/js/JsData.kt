/*
 * Holds the action names a web page may send in its func field. They are exposed through the
 * single JsActions instance, whose getters return private companion constants.
 * JsBridgeData.dispatch compares func against these getters, so each string must match exactly
 * what the page sends, including case, hyphens and underscores.
 */
package com.calritec.hhhxinyi.bus.page.browser.js

import com.android.base.proguard.Keep

class JsData : Keep {

    /**
     * The private constructor leaves the companion's instance as the only way to reach these
     * names.
     */
    class JsActions private constructor() {

        val openWeb: String
            get() = Companion.OPEN_WEB

        val closeCurPage: String
            get() = Companion.CLOSE_CUR_PAGE

        val openWebNoActionbar: String
            get() = Companion.OPEN_WEB_NO_ACTIONBAR


        val popAdNoCd: String
            get() = Companion.POP_AD_NO_CD

        val screenAdsCallBack: String
            get() = Companion.SCREEN_ADS_CALLBACK

        val videoAd: String
            get() = Companion.VIDEO_AD

        val callShareChannel: String
            get() = Companion.SHARE_CHANNEL

        val videoAdCallback: String
            get() = Companion.VIDEO_AD_CALLBACK

        val addBlessOverlay: String
            get() = Companion.ADD_BLESS_OVERLAY

        val blackBox: String
            get() = Companion.BLACK_BOX

        val appsIsInstalled: String
            get() = Companion.APPS_INSTALLED

        companion object {

            private val SHARE_CHANNEL = "callShareChannel"
            /**
             * The wire names mix hyphenated, camelCase and snake_case forms, and each must be sent
             * verbatim.
             */
            private val OPEN_WEB = "open-web"
            /**无头条*/
            private val OPEN_WEB_NO_ACTIONBAR = "open-web-no-actionbar"
            private val CLOSE_CUR_PAGE = "closeCurPage"
            private val ADD_BLESS_OVERLAY = "add_bless_overlay"
            /**黑盒检测的方法*/
            private val BLACK_BOX = "getBlackBox"
            /**检测app安装列表的方法*/
            private val APPS_INSTALLED = "appsIsInstalled"

            /**弹屏广告*/
            private val SCREEN_ADS_CALLBACK = "screenAdsCallBack"

            /**
             * Ends in an uppercase D, unlike the popAdNoCd property that exposes it.
             */
            private val POP_AD_NO_CD = "popAdNoCD"

            /**激励视频*/
            private val VIDEO_AD = "videoAd"

            /**激励视频回调*/
            private val VIDEO_AD_CALLBACK = "videoAdCallback"

            /**
             * Created once, when the companion is first initialised.
             */
            val instance = JsActions()
        }
    }
}
