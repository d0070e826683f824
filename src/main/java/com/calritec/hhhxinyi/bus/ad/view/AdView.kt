package com.calritec.hhhxinyi.bus.ad.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.calritec.hhhxinyi.bus.ad.loader.FeedAd
import com.calritec.hhhxinyi.bus.ad.utils.AdConfig

/**
 * An ad area: a text on a frame whose position and size can be set in pixels.
 */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The text fills the frame and is centred in it.
     */
    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads a screen-wide feed ad through [activity] and shows its title here.
     */
    fun bindActivity(activity: Activity) {
        val metrics = resources.displayMetrics
        // Screen width in px converted to dp and truncated, e.g. 1080 px at density 3.0 gives 360
        // dp.
        val widthDp = (metrics.widthPixels / metrics.density).toInt()
        val feedAd = FeedAd.create(activity, "ad_view", 0, AdConfig.feedConfig(), widthDp, 0)
        // Only a non-null ad replaces the text. No error callback is set, so a failure leaves the
        // current text.
        feedAd.setOnLoaded { data -> if (data != null) setText(data.title) }
        feedAd.show()
    }

    /** Places the view [left]/[top] px from its parent's corner, [width] x [height] px, showing [text]. */
    fun setAdSize(left: Int, height: Int, width: Int, top: Int, text: String) {
        // The view must already sit in a parent whose layout params are MarginLayoutParams, or
        // this cast throws.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.width = width
        params.height = height
        params.leftMargin = left
        params.topMargin = top
        // Assigning the params again requests a layout, so the new size and margins take effect.
        layoutParams = params
        setText(text)
    }

    fun setText(text: String) {
        textView.text = text
    }
}
