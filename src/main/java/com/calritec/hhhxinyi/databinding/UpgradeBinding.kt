/*
 * Binds the upgrade layout's description text and its no and ok buttons; inflate inflates without
 * attaching, optionally adds the root to parent, then runs bind.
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

/** View binding for upgrade.xml. */
class UpgradeBinding private constructor(
    private val rootView: LinearLayout,
    val descText: TextView,
    val noButton: UiTextView,
    val okButton: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UpgradeBinding {
            val root = inflater.inflate(R.layout.upgrade, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each call builds a new binding over the given views, and it throws if the root is not a
         * LinearLayout or if any of the three ids is missing.
         */
        fun bind(view: View): UpgradeBinding = UpgradeBinding(
            view as LinearLayout,
            view.requireChild(R.id.desc_text),
            view.requireChild(R.id.no_button),
            view.requireChild(R.id.ok_button)
        )
    }
}
