package com.calritec.hhhxinyi.bus.ad.utils

import com.coohua.adsdkgroup.model.CAdData

/**
 * What kind of ad a loader asks the SDK for ([adType] is a [CAdData] TYPE_).
 */
class AdConfig private constructor(val adType: Int) {

    /**
     * These two factories are the only way to build a config, so adType is always TYPE_VIDEO or
     * TYPE_FEED.
     */
    companion object {
        fun videoConfig(): AdConfig = AdConfig(CAdData.TYPE_VIDEO)

        fun feedConfig(): AdConfig = AdConfig(CAdData.TYPE_FEED)
    }
}
