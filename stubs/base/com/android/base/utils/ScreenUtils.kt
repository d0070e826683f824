// Stand-in for the base library's com.android.base.utils.ScreenUtils.
package com.android.base.utils

import com.android.base.application.BaseApp

object ScreenUtils {
    /** Screen width in pixels. */
    fun getScreenWidth(): Int = BaseApp.instance().resources.displayMetrics.widthPixels

    fun screenWidth(): Int = getScreenWidth()

    /** Pixels to density-independent pixels, rounded. */
    fun px2dp(px: Int): Int = (px / BaseApp.instance().resources.displayMetrics.density + 0.5f).toInt()
}
