// Stand-in for the unavailable Coohua ad SDK's com.coohua.adsdkgroup.model.CAdData.
package com.coohua.adsdkgroup.model

/**
 * One ad served by the SDK: its position id, kind ([TYPE_VIDEO], [TYPE_FEED], [TYPE_SPLASH]),
 * the size asked for (dp, 0 when not given) and its ecpm (the stand-in does not bid: 0).
 */
class CAdData(
    val posId: String,
    val adType: Int,
    val widthDp: Int = 0,
    val heightDp: Int = 0,
    val ecpm: Int = 0
) {
    val title: String
        get() = "广告 $posId"

    override fun toString(): String = "CAdData(posId=$posId, adType=$adType, ${widthDp}x$heightDp, ecpm=$ecpm)"

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_FEED = 2
        const val TYPE_SPLASH = 3
    }
}
