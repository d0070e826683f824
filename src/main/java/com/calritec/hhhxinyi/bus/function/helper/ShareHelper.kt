package com.calritec.hhhxinyi.bus.function.helper

import android.app.Activity
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.wxapi.WxAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject

/**
 * Shares the invite text (app name and the user's invite code, which is the user id) through
 * WeChat.
 */
class ShareHelper private constructor() {

    /**
     * @param channel "moment" posts to the WeChat timeline; anything else ("wechat") sends to a
     * chat. Without WeChat installed only a toast is shown.
     */
    fun share(activity: Activity?, channel: String) {
        // A null activity does nothing, with no toast.
        if (activity == null) return
        val api = WxAuth.getInstance().api
        if (!api.isWXAppInstalled) {
            ToastUtils.show("未安装微信")
            return
        }
        val appName = activity.applicationInfo.loadLabel(activity.packageManager)
        val text = "我在玩《$appName》，填写我的邀请码 ${UserData.userId} 一起领奖励！"
        val req = SendMessageToWX.Req()
        // Millisecond time makes each transaction id distinct.
        req.transaction = "share" + System.currentTimeMillis()
        req.message = WXMediaMessage(WXTextObject(text)).apply { description = text }
        // Matched exactly and case-sensitively; any other value goes to a chat.
        req.scene = if (channel == "moment") SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    companion object {
        /**
         * Created eagerly, when the companion is initialised.
         */
        val instance = ShareHelper()
    }
}
