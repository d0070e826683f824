/*
 * Gives typed access to the layout_invite_des layout: a LinearLayout root with a close UiTextView
 * and a content TextView, both found by id in bind.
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

/** View binding for layout_invite_des.xml. */
class LayoutInviteDesBinding private constructor(
    private val rootView: LinearLayout,
    val tvClose: UiTextView,
    val tvContent: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The inflater never attaches the root itself; inflate adds the root to parent only when
         * asked and only when parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutInviteDesBinding {
            val root = inflater.inflate(R.layout.layout_invite_des, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails with ClassCastException on a root that is not a LinearLayout.
         */
        fun bind(view: View): LayoutInviteDesBinding = LayoutInviteDesBinding(
            view as LinearLayout,
            view.requireChild(R.id.tv_close),
            view.requireChild(R.id.tv_content)
        )
    }
}
