// Stand-in for the unavailable Coohua ad SDK's entry com.coohua.adsdkgroup.core.AdSdk.
package com.coohua.adsdkgroup.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.coohua.adsdkgroup.config.AdSdkLog
import com.coohua.adsdkgroup.model.CAdData

/**
 * Init and ad loading. Every answer comes later on the main looper. A load fails when the SDK has
 * no app id yet, the position id is empty or [failLoad] is set; a show fails when [failShow] is set.
 */
object AdSdk {

    /** Test switch: every load fails. */
    @JvmStatic
    var failLoad: Boolean = false

    /** Test switch: every show fails. */
    @JvmStatic
    var failShow: Boolean = false

    var appId: String = ""
        private set

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    interface LoadListener {
        fun onLoaded(ad: CAdData)

        fun onFailed(msg: String)
    }

    interface ShowListener {
        fun onComplete(ad: CAdData)

        fun onFailed(msg: String)
    }

    interface SplashListener {
        fun onClose()

        fun onFailed(msg: String)
    }

    @JvmStatic
    fun init(ctx: Context, appId: String) {
        this.appId = appId
        AdSdkLog.d("init appId=$appId for ${ctx.packageName}")
    }

    private fun loadError(posId: String): String? = when {
        appId.isEmpty() -> "AdSdk not initialized"
        posId.isEmpty() -> "empty posId"
        failLoad -> "no ad"
        else -> null
    }

    /** Loads one ad of [adType] (a [CAdData] TYPE_) for [posId]; sizes in dp, 0 when not given. */
    @JvmStatic
    fun load(activity: Activity, adType: Int, posId: String, widthDp: Int, heightDp: Int, listener: LoadListener) {
        handler.post {
            val error = loadError(posId)
            AdSdkLog.d("load type=$adType posId=$posId in ${activity.javaClass.simpleName}: ${error ?: "ok"}")
            if (error != null) listener.onFailed(error) else listener.onLoaded(CAdData(posId, adType, widthDp, heightDp))
        }
    }

    /** Shows a loaded ad; a video completes when played through. */
    @JvmStatic
    fun show(ad: CAdData, listener: ShowListener) {
        handler.post {
            AdSdkLog.d("show $ad: ${if (failShow) "failed" else "complete"}")
            if (failShow) listener.onFailed("show failed") else listener.onComplete(ad)
        }
    }

    /**
     * Loads the splash ad for [posId] and shows it in [container] (a view with its title), then
     * removes it and closes on the next main-looper turn.
     */
    @JvmStatic
    fun loadSplash(activity: Activity, posId: String, container: ViewGroup, listener: SplashListener) {
        handler.post {
            val error = loadError(posId) ?: if (failShow) "show failed" else null
            AdSdkLog.d("splash posId=$posId: ${error ?: "shown"}")
            if (error != null) {
                listener.onFailed(error)
                return@post
            }
            val ad = CAdData(posId, CAdData.TYPE_SPLASH)
            val view = TextView(activity).apply {
                text = ad.title
                gravity = Gravity.CENTER
            }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            handler.post {
                container.removeView(view)
                listener.onClose()
            }
        }
    }
}
