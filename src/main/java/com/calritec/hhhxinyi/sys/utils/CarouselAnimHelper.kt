package com.calritec.hhhxinyi.sys.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * The fades of the invite page's carousel line.
 */
object CarouselAnimHelper {

    /**
     * Both fades last half a second.
     */
    private const val DURATION = 500L

    /** Fades [view] in from transparent. */
    fun startFadeIn(view: View) {
        // Always starts from 0, so a partly visible view jumps to transparent first.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DURATION).start()
    }

    /** Starts fading [view] out and returns the running animator, e.g. to add an end listener. */
    fun createFadeOut(view: View): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f).setDuration(DURATION).apply { start() }
}
