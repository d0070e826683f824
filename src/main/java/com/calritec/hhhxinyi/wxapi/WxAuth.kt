package com.calritec.hhhxinyi.wxapi

import android.content.pm.PackageManager
import com.calritec.hhhxinyi.bus.application.App
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * WeChat sign-in through the WeChat open SDK. The app id is the manifest meta-data WX_APP_ID.
 */
class WxAuth private constructor() {

    /**
     * Read once, on first use; without the meta-data entry the id is the empty string and no
     * exception is thrown.
     */
    val appId: String by lazy {
        val context = App.getAppContext()
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("WX_APP_ID") ?: ""
    }

    val api: IWXAPI by lazy {
        // Created and registered on first access, so the first sendAuth or handleIntent pays for
        // it.
        WXAPIFactory.createWXAPI(App.getAppContext(), appId, false).apply { registerApp(appId) }
    }

    /**
     * Sends an auth request with a fresh state; WXEntryActivity later hands the answer to the
     * presenters, which accept it only when it carries this state back.
     */
    fun sendAuth() {
        // A new random state per request, so an answer to any earlier request no longer matches.
        state = UUID.randomUUID().toString()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state
        api.sendReq(req)
    }

    companion object {
        /** The state of the last auth request sent. */
        var state: String = ""
            /**
             * Only sendAuth writes it; other code can compare it but cannot reset it.
             */
            private set

        private val shared by lazy { WxAuth() }

        fun getInstance(): WxAuth = shared
    }
}
