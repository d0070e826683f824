/*
 * Binds the overlay_my_master layout: a LinearLayout root with two UiTextViews, two ImageViews and
 * three TextViews. inflate builds the layout and hands it to bind, which looks up each child with
 * requireChild and fills the private constructor in parameter order.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for overlay_my_master.xml. */
class OverlayMyMasterBinding private constructor(
    private val rootView: LinearLayout,
    val btn: UiTextView,
    val cancel: UiTextView,
    val dtOne: ImageView,
    val masterHead: ImageView,
    val myMasterLevel: TextView,
    val myMasterName: TextView,
    val textView: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The inflater gets parent only for layout params; addView attaches the root when
         * attachToParent is true and parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OverlayMyMasterBinding {
            val root = inflater.inflate(R.layout.overlay_my_master, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Swapping two lines here would swap the views of those fields; a root that is not a
         * LinearLayout throws ClassCastException.
         */
        fun bind(view: View): OverlayMyMasterBinding = OverlayMyMasterBinding(
            view as LinearLayout,
            view.requireChild(R.id.btn),
            view.requireChild(R.id.cancel),
            view.requireChild(R.id.dt_one),
            view.requireChild(R.id.master_head),
            view.requireChild(R.id.my_master_level),
            view.requireChild(R.id.my_master_name),
            view.requireChild(R.id.text_view)
        )
    }
}
