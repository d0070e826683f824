package com.calritec.hhhxinyi.views.view.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that can outline its text: after [setStrokeColor] the text is drawn twice, first as
 * a stroke in that colour, then filled in the text colour on top.
 */
class UiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr) {

    private var strokeColor = Color.TRANSPARENT
    /**
     * 2 dp in pixels, fixed at construction.
     */
    private val strokeWidth = 2 * resources.displayMetrics.density
    // True while onDraw swaps the text colour, so the swap does not ask for another draw.
    private var drawingStroke = false

    /** Outlines the text in [color]; Color.TRANSPARENT removes the outline. */
    fun setStrokeColor(color: Int) {
        // The same colour again skips a redraw.
        if (strokeColor == color) return
        strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeColor == Color.TRANSPARENT) {
            super.onDraw(canvas)
            return
        }
        // Kept as the whole ColorStateList, so state colours such as pressed or disabled come back
        // after the stroke pass.
        val fillColors = textColors
        drawingStroke = true
        // Both passes share the view's paint. The fill pass resets only the style.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeJoin = Paint.Join.ROUND
        // setTextColor asks for a redraw, which drawingStroke suppresses here.
        setTextColor(strokeColor)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(fillColors)
        super.onDraw(canvas)
        drawingStroke = false
    }

    /**
     * Only the no-argument invalidate is filtered. Other invalidate overloads still redraw during
     * the stroke pass.
     */
    override fun invalidate() {
        if (!drawingStroke) super.invalidate()
    }
}
