// Stand-in for the base library's com.android.base.util.DateUtil.
package com.android.base.util

import java.time.LocalDate

class DateUtil private constructor() {

    /** Today as a day number (days since 1970-01-01, local time), so one day later is +1. */
    fun getDayStamp(): Int = LocalDate.now().toEpochDay().toInt()

    companion object {
        private val INSTANCE = DateUtil()

        fun getInstance(): DateUtil = INSTANCE
    }
}
