/*
 * Binds the close and setting buttons of the pop_net_error layout; callers get them through
 * inflate, which creates the layout, or through bind, for a view already inflated.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for pop_net_error.xml. */
class PopNetErrorBinding private constructor(
    private val rootView: LinearLayout,
    val closeButton: UiTextView,
    val settingButton: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PopNetErrorBinding {
            val root = inflater.inflate(R.layout.pop_net_error, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout throws ClassCastException, and a missing close_button
         * or setting_button makes requireChild throw a NullPointerException naming the resource.
         */
        fun bind(view: View): PopNetErrorBinding = PopNetErrorBinding(
            view as LinearLayout,
            view.requireChild(R.id.close_button),
            view.requireChild(R.id.setting_button)
        )
    }
}
