/*
 * Lays out, in code, a stretching horizontal ProgressBar, a count label and a round coin;
 * setProgress fills the bar and the label and sets the coin's click callback, so until it runs the
 * bar is empty and the label is blank.
 */
package com.calritec.hhhxinyi.views.view.progress

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The invite page's progress row: a bar, the "current/total" count and a coin at the end that
 * runs the coin click.
 */
class InviteProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val count = TextView(context)
    private val coin = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val dp = resources.displayMetrics.density
        // With zero width and weight 1, the bar takes whatever space the label and coin leave; at
        // density 3 its height is 8 × 3 = 24 px.
        addView(bar, LayoutParams(0, (8 * dp).toInt(), 1f))
        count.setTextColor(Color.parseColor("#333333"))
        count.textSize = 13f
        count.setPadding((8 * dp).toInt(), 0, (8 * dp).toInt(), 0)
        addView(count, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        coin.text = "金"
        coin.gravity = Gravity.CENTER
        coin.setTextColor(Color.parseColor("#8A5A00"))
        coin.textSize = 14f
        coin.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#FFC53D"))
        }
        coin.contentDescription = "金币"
        // The coin is a fixed 32 dp square, so its OVAL background draws a circle.
        addView(coin, LayoutParams((32 * dp).toInt(), (32 * dp).toInt()))
    }

    /** Shows [current] of [total] and makes the coin run [onCoinClick]. */
    fun setProgress(total: Int, current: Int, onCoinClick: () -> Unit) {
        // Progress is clamped to 0..max but the label is not: total 5 and current 7 give a full
        // bar and the text 7/5; each call also replaces the coin's previous callback.
        bar.max = total
        bar.progress = current
        count.text = "$current/$total"
        coin.setOnClickListener { onCoinClick() }
    }
}
