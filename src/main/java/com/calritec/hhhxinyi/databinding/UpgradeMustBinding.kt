/*
 * Binds the two UiTextViews of the upgrade_must layout, btn and exit; inflate creates the tree and
 * bind resolves the ids.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for upgrade_must.xml. */
class UpgradeMustBinding private constructor(
    private val rootView: LinearLayout,
    val btn: UiTextView,
    val exit: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * attachToParent only matters with a non-null parent, and the returned binding always
         * wraps the inflated root, never the parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UpgradeMustBinding {
            val root = inflater.inflate(R.layout.upgrade_must, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root other than a LinearLayout fails the cast.
         */
        fun bind(view: View): UpgradeMustBinding = UpgradeMustBinding(
            view as LinearLayout,
            view.requireChild(R.id.btn),
            view.requireChild(R.id.exit)
        )
    }
}
