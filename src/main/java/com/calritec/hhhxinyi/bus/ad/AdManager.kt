package com.calritec.hhhxinyi.bus.ad

import android.app.Activity
import android.view.ViewGroup
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.bus.function.helper.analytics.TrackEvent
import com.calritec.hhhxinyi.bus.net.remote.model.VmAdId
import com.coohua.adsdkgroup.core.AdSdk

/**
 * The ad ids in use, the splash ad and conversion reports for ad attribution. Ids come from
 * [BusConfStore.androidAdIds]; [initAds] reads them and (re)initialises the ad SDK with their appId.
 */
object AdManager {

    /**
     * Null until initAds runs; loadedAdId and adIds fall back when it is null.
     */
    private var loadedIds: VmAdId? = null

    fun initAds() {
        val ids = BusConfStore.androidAdIds
        loadedIds = ids
        // A missing appId is passed to the SDK as an empty string.
        AdSdk.init(App.getAppContext(), ids.appId.orEmpty())
    }

    /**
     * Called after a login: reads the ids again, so a config stored since [initAds] takes effect.
     */
    fun refresh() {
        // This re-initialises the SDK as well, not just the cached ids.
        initAds()
    }

    /** The ids [initAds] loaded, as shown on the debug page; "未加载" before it ran. */
    fun loadedAdId(): String {
        val ids = loadedIds ?: return "未加载"
        return "appId=${ids.appId} splashId=${ids.splashId} rewardVideoId=${ids.rewardVideoId}"
    }

    /** The loaded ids, or the stored config ones when [initAds] has not run yet. */
    internal fun adIds(): VmAdId = loadedIds ?: BusConfStore.androidAdIds

    /**
     * Loads the splash ad into [container]; [onDone] runs once, when the ad closes or fails.
     */
    fun showSplash(activity: Activity, container: ViewGroup, onDone: () -> Unit) {
        // A missing splashId reaches the SDK as an empty string. Both close and failure lead to
        // onDone.
        AdSdk.loadSplash(activity, adIds().splashId.orEmpty(), container, object : AdSdk.SplashListener {
            override fun onClose() {
                onDone()
            }

            override fun onFailed(msg: String) {
                onDone()
            }
        })
    }

    /**
     * Sends the [event] with its [type] as the analytics event "AdConversion"
     * (e.g. "register" 3, "accept_invite" 6).
     */
    fun report(event: String, type: Int) {
        // The event name is fixed. event and type are passed on unchecked.
        TrackEvent.create("AdConversion")
            .putString("event", event)
            .putInt("type", type)
            .submit()
    }
}
