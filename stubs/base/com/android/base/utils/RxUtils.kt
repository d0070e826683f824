// Stand-in for the base library's com.android.base.utils.RxUtils.
package com.android.base.utils

import com.android.base.util.RxUtil
import io.reactivex.ObservableTransformer

object RxUtils {
    /** Subscribes on io and delivers on the main thread, as [RxUtil.schedulerHelper]. */
    fun <T> applySchedulers(): ObservableTransformer<T, T> = RxUtil.schedulerHelper()
}
