package com.calritec.hhhxinyi.bus.ad.loader

import android.app.Activity
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.ad.listener.AdListener
import com.calritec.hhhxinyi.bus.ad.utils.AdConfig
import com.coohua.adsdkgroup.core.AdSdk
import com.coohua.adsdkgroup.model.CAdData

/**
 * A rewarded video for the position [posName], loaded with the configured rewardVideoId and shown
 * right after loading; [listener] hears videoComplete when it was played through.
 * [type] is the caller's slot number; the SDK does not take it.
 */
class VideoAd private constructor(
    private val activity: Activity,
    val posName: String?,
    val type: Int,
    private val listener: AdListener,
    private val config: AdConfig
) {
    /**
     * Read when the SDK answers. A failure with no callback set is dropped.
     */
    private var onLoadError: ((String?) -> Unit)? = null
    private var onShowError: ((String?) -> Unit)? = null

    fun setOnLoadError(block: (String?) -> Unit) {
        onLoadError = block
    }

    fun setOnShowError(block: (String?) -> Unit) {
        onShowError = block
    }

    /** Shows [toast] (when not empty) while the video loads. */
    fun load(toast: String?) {
        // A null or empty toast shows nothing.
        if (!toast.isNullOrEmpty()) {
            ToastUtils.show(toast)
        }
        // posName is not used here. The position id is always the rewardVideoId, taken from the
        // stored config when initAds has not run yet.
        val posId = AdManager.adIds().rewardVideoId.orEmpty()
        // No size is given for a video.
        AdSdk.load(activity, config.adType, posId, 0, 0, object : AdSdk.LoadListener {
            override fun onLoaded(ad: CAdData) {
                // The ad is shown as soon as it loads and is not kept for later.
                AdSdk.show(ad, object : AdSdk.ShowListener {
                    override fun onComplete(ad: CAdData) {
                        // Only a played-through video is reported. A close before the end tells
                        // the listener nothing.
                        listener.videoComplete(ad.ecpm)
                    }

                    // Show failures go to onShowError and load failures to onLoadError. The two
                    // are never mixed.
                    override fun onFailed(msg: String) {
                        onShowError?.invoke(msg)
                    }
                })
            }

            override fun onFailed(msg: String) {
                onLoadError?.invoke(msg)
            }
        })
    }

    companion object {
        fun create(activity: Activity, posName: String?, type: Int, listener: AdListener, config: AdConfig): VideoAd =
            VideoAd(activity, posName, type, listener, config)
    }
}
