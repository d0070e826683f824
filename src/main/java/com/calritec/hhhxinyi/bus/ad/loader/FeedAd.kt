package com.calritec.hhhxinyi.bus.ad.loader

import android.app.Activity
import com.calritec.hhhxinyi.bus.ad.utils.AdConfig
import com.coohua.adsdkgroup.core.AdSdk
import com.coohua.adsdkgroup.model.CAdData

/**
 * A feed ad for the position [posName] (its SDK position id) of [widthDp] x [heightDp] dp.
 * [type] is the caller's slot number; the SDK does not take it.
 */
class FeedAd private constructor(
    private val activity: Activity,
    val posName: String?,
    val type: Int,
    private val config: AdConfig,
    private val widthDp: Int,
    private val heightDp: Int
) {
    /**
     * Read only when the SDK answers, so a callback set after show() still counts if it is set
     * before that answer. A result arriving with no callback set is dropped.
     */
    private var onLoaded: ((CAdData?) -> Unit)? = null
    private var onError: ((String?) -> Unit)? = null

    fun setOnLoaded(block: (CAdData?) -> Unit) {
        onLoaded = block
    }

    fun setOnError(block: (String?) -> Unit) {
        onError = block
    }

    /** Loads the ad; the loaded ad or the error message reaches the callbacks set above. */
    fun show() {
        // A null posName is sent as an empty string. The sizes go through unchanged, including a
        // height of 0.
        AdSdk.load(activity, config.adType, posName.orEmpty(), widthDp, heightDp, object : AdSdk.LoadListener {
            override fun onLoaded(ad: CAdData) {
                onLoaded?.invoke(ad)
            }

            override fun onFailed(msg: String) {
                onError?.invoke(msg)
            }
        })
    }

    companion object {
        /**
         * type is only stored.
         */
        fun create(activity: Activity, posName: String?, type: Int, config: AdConfig, widthDp: Int, heightDp: Int): FeedAd =
            FeedAd(activity, posName, type, config, widthDp, heightDp)
    }
}
