// Stand-in for the base library's com.android.base.utils.RxSchedulers.
package com.android.base.utils

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /** The scheduler for blocking background work (io). */
    fun background(): Scheduler = Schedulers.io()
}
