/*
 * Parses a JSON message from a web page into an action name, a path and a parameter map, then
 * routes on the action name to a native step: opening or closing browser pages, sharing, showing a
 * rewarded video or a feed ad, or reporting which packages are installed. Call fromJson first and
 * then dispatch on the object it returns. dispatch reads only that object's own fields and never
 * its data argument. Results go back to the page through the JsCallback as plain strings such as
 * "success", "error" or "default", or as a JSON object, and ad results arrive later through
 * listeners registered before load or show.
 */
package com.calritec.hhhxinyi.bus.page.browser.js

import android.app.Activity
import com.android.base.jsbridge.JsCallback
import com.android.base.proguard.Keep
import com.android.base.text.StringUtils
import com.android.base.util.Logger
import com.android.base.utils.AppUtils
import com.android.base.utils.JsonUtils
import com.android.base.utils.ScreenUtils
import com.android.base.utils.ToastUtils
import com.coohua.adsdkgroup.model.CAdData
import com.calritec.hhhxinyi.bus.ad.listener.AdListener
import com.calritec.hhhxinyi.bus.ad.loader.FeedAd
import com.calritec.hhhxinyi.bus.ad.loader.VideoAd
import com.calritec.hhhxinyi.bus.ad.utils.AdConfig
import com.calritec.hhhxinyi.api.service.AdService
import com.calritec.hhhxinyi.bus.net.remote.base.NoopObserver
import com.calritec.hhhxinyi.bus.function.helper.ShareHelper
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.google.gson.reflect.TypeToken

class JsBridgeData : Keep {

    /**
     * Action key compared against the JsActions strings; a null or empty value makes dispatch
     * return without doing anything.
     */
    private var func: String? = null
    private var path: String? = null
    /**
     * Filled from the message's params object; each read casts the value to String, so a value of
     * another type makes the cast throw outside the try blocks.
     */
    private var params: Map<String, Any>? = null

    /**
     * activity must be non-null for the open-web, video and feed branches because of the non-null
     * assertions; a null callback just drops every reply.
     */
    fun <F : Activity> dispatch(activity: F?, callback: JsCallback?, data: JsBridgeData?) {
        if (StringUtils.isEmpty(func)) {
            return
        }
        when (func) {
            JsData.JsActions.instance.openWeb -> {
                BrowserManorActvity.start(activity!!, getParam("url") as String?)
            }
            JsData.JsActions.instance.openWebNoActionbar -> {
                BrowserManorActvity.startWithActionbar(activity!!, getParam("url") as String?, false)
            }
            JsData.JsActions.instance.closeCurPage -> {
                activity?.finish()
            }
            JsData.JsActions.instance.callShareChannel -> {
                when (getParam("channel") as String?) {
                    "wechat", "qq", "qzone" -> ShareHelper.instance.share(activity, "wechat")
                    "moment" -> ShareHelper.instance.share(activity, "moment")
                }
            }
            // Both action names run the same rewarded-video flow.
            JsData.JsActions.instance.videoAdCallback, JsData.JsActions.instance.videoAd -> {
                Logger.d("当前线程名称==" + Thread.currentThread().name)
                val posName = getParam("posName") as String?
                val t = getParam("type") as String?
                val toast = getParam("toast") as String?
                val txVideo = getParam("txVideo") as String?
                val friend = getParam("friend") as String?
                val isFriend = "1" == friend
                // Only the exact string "1" turns a flag on, so a missing "type" or a "type" of
                // "0" both give false.
                val type: Boolean = "1" == t
                val isTxVideo: Boolean = "1" == txVideo
                Logger.d("播放视频==$friend==是否进攻$isFriend")
                // The three flags travel inside VideoAdCallback and are used only when playback
                // completes.
                val videoAd = VideoAd.create(activity!!, posName, 0, VideoAdCallback(callback, isFriend, type, isTxVideo), AdConfig.videoConfig())
                // Listeners are set before load so that load and show failures reach the page as
                // "error"; a load failure also shows a toast.
                videoAd.setOnLoadError { errorMsg -> onVideoBusy(callback, errorMsg) }
                videoAd.setOnShowError { onVideoError(callback) }
                // A non-empty toast parameter replaces the default loading text.
                videoAd.load(if (StringUtils.isNotEmpty(toast)) toast else "正在加载视频…")
            }
            JsData.JsActions.instance.screenAdsCallBack -> {
                val posName = getParam("posName") as String?
                val feedAd = FeedAd.create(activity!!, posName, 0, AdConfig.feedConfig(), ScreenUtils.px2dp(ScreenUtils.screenWidth()) - 60, 400)
                feedAd.setOnLoaded { data -> onAdSuccess(callback, data) }
                feedAd.setOnError { errorMsg -> onAdFailed(callback, errorMsg) }
                feedAd.show()
            }

            JsData.JsActions.instance.popAdNoCd -> {
                try {
                    val gold = getParam("gold") as String?

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            JsData.JsActions.instance.addBlessOverlay -> {

            }

            JsData.JsActions.instance.blackBox -> {
                // Always answers "default", whatever the params hold.
                callback?.onCallBack("default")
            }
            /**app安装列表*/
            JsData.JsActions.instance.appsIsInstalled -> {
                try {
                    val param = getParam("pkgNames") as String?
                    if (StringUtils.isNotEmpty(param)) {
                        // pkgNames must be a JSON array string; for example, ["a.b","c.d"] yields
                        // {"a.b":"1","c.d":"0"} when only a.b is installed. A missing or empty
                        // value sends no reply, and any exception sends "error".
                        val list = JsonUtils.gson().fromJson<List<String>>(param, PkgNamesType().type)
                        val installed = HashMap<String, String>()
                        for (name in list) {
                            // A package name listed twice becomes a single key.
                            installed[name] = if (AppUtils.isAppInstalled(name)) "1" else "0"
                        }
                        callback?.onCallBack(JsonUtils.toJson(installed))
                    }
                } catch (e: Exception) {
                    callback?.onCallBack("error")
                }
            }

        }
    }

    /**
     * Supplies Gson with the full generic list type, which a plain class literal cannot carry.
     */
    class PkgNamesType : TypeToken<ArrayList<String>>() {}

    /**
     * Returns null both when the key is absent and when params was never filled.
     */
    fun getParam(key: String): Any? {
        return if (params != null && params!!.containsKey(key)) {
            params!![key]
        } else null
    }

    companion object {

        /**
         * Malformed input is logged and yields an empty instance, whose dispatch then does nothing
         * because func is null.
         */
        fun fromJson(json: String?): JsBridgeData {
            try {
                return JsonUtils.gson().fromJson(json, JsBridgeData::class.java)
            } catch (e: Exception) {
                Logger.e(e.toString())
                return JsBridgeData()
            }

        }
    }

    /**
     * Only completion is handled here. It tells the page "success" first and then fires the watch
     * report, whose result NoopObserver ignores.
     */
    class VideoAdCallback(val callback: JsCallback?, val friend: Boolean, private val type: Boolean, private val txVideo: Boolean) : AdListener() {
        override fun videoComplete(ecpm: Int) {
            Logger.d("播放视频==成功")
            callback?.onCallBack("success")
            AdService.getInstance().reportLookVideo(friend, true, false, true, type, txVideo, false).subscribe(NoopObserver())

        }
    }

    /**
     * Shows the retry toast before replying "error".
     */
    private fun onVideoBusy(callback: JsCallback?, errorMsg: String?) {
        ToastUtils.show("视频溜走了，请稍后再试！")
        callback?.onCallBack("error")
    }

    private fun onVideoError(callback: JsCallback?) {
        callback?.onCallBack("error")
    }

    /**
     * Replies "success" as soon as the feed ad has loaded.
     */
    private fun onAdSuccess(callback: JsCallback?, cAdData: CAdData?) {
        callback?.onCallBack("success")
    }

    private fun onAdFailed(callback: JsCallback?, message: String?) {
        callback?.onCallBack("error")
    }

}
