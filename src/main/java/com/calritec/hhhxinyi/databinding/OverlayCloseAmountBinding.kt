/*
 * Binds the overlay_close_amount layout: a LinearLayout root with cancel and confirm UiTextViews,
 * which bind finds by id.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for overlay_close_amount.xml. */
class OverlayCloseAmountBinding private constructor(
    private val rootView: LinearLayout,
    val tvCancel: UiTextView,
    val tvConfirm: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflating with parent but without attaching gives the root layout params based on the
         * parent; the addView below attaches only on request.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OverlayCloseAmountBinding {
            val root = inflater.inflate(R.layout.overlay_close_amount, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Argument order must follow the constructor, and the cast throws for a root that is not a
         * LinearLayout.
         */
        fun bind(view: View): OverlayCloseAmountBinding = OverlayCloseAmountBinding(
            view as LinearLayout,
            view.requireChild(R.id.tv_cancel),
            view.requireChild(R.id.tv_confirm)
        )
    }
}
