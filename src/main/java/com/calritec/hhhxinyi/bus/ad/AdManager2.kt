package com.calritec.hhhxinyi.bus.ad

import com.calritec.hhhxinyi.bus.function.helper.analytics.TrackEvent

/**
 * Conversion reports for ad attribution (e.g. "register" 3, "accept_invite" 6).
 */
object AdManager2 {

    /**
     * Sends the [event] with its [type] as the analytics event "AdConversion".
     */
    fun report(event: String, type: Int) {
        TrackEvent.create("AdConversion")
            .putString("event", event)
            .putInt("type", type)
            .submit()
    }
}
