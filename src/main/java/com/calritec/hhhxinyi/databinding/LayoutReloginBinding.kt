/*
 * Gives typed access to the layout_relogin layout: a LinearLayout root holding confirmButton and
 * message, which bind finds by id and passes in constructor order.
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

/** View binding for layout_relogin.xml. */
class LayoutReloginBinding private constructor(
    private val rootView: LinearLayout,
    val confirmButton: UiTextView,
    val message: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The parent only lends layout params during inflation; addView runs solely when
         * attachToParent is true and parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutReloginBinding {
            val root = inflater.inflate(R.layout.layout_relogin, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout makes the cast throw.
         */
        fun bind(view: View): LayoutReloginBinding = LayoutReloginBinding(
            view as LinearLayout,
            view.requireChild(R.id.confirm_button),
            view.requireChild(R.id.message)
        )
    }
}
