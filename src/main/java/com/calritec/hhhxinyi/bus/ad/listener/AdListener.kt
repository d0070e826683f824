package com.calritec.hhhxinyi.bus.ad.listener

/**
 * Told what happens to a video ad; override the events of interest.
 */
open class AdListener {
    /** The video was played through; [ecpm] is the ad's ecpm. */
    open fun videoComplete(ecpm: Int) {
    }
}
