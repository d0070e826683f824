/*
 * Binds the overlay_baishi layout: a LinearLayout root with tvAmount and tvConfirm, both found by
 * id in bind.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for overlay_baishi.xml. */
class OverlayBaishiBinding private constructor(
    private val rootView: LinearLayout,
    val tvAmount: TextView,
    val tvConfirm: UiTextView
) : ViewBinding {

    /**
     * The same LinearLayout that bind cast from its argument.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * attachToParent is applied after inflation: the root goes into parent only when the flag
         * is true and parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OverlayBaishiBinding {
            val root = inflater.inflate(R.layout.overlay_baishi, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Views are passed in constructor order; a root of any other type throws
         * ClassCastException.
         */
        fun bind(view: View): OverlayBaishiBinding = OverlayBaishiBinding(
            view as LinearLayout,
            view.requireChild(R.id.tv_amount),
            view.requireChild(R.id.tv_confirm)
        )
    }
}
