/*
 * Binds the overlay_insert_code layout: a LinearLayout root with the invite code EditText and its
 * UiTextView button, both found by id in bind.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for overlay_insert_code.xml. */
class OverlayInsertCodeBinding private constructor(
    private val rootView: LinearLayout,
    val inviteCodeButton: UiTextView,
    val inviteCodeInput: EditText
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Attachment is done by hand after inflation, and only when attachToParent is true and
         * parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OverlayInsertCodeBinding {
            val root = inflater.inflate(R.layout.overlay_insert_code, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast throws ClassCastException for a root that is not a LinearLayout.
         */
        fun bind(view: View): OverlayInsertCodeBinding = OverlayInsertCodeBinding(
            view as LinearLayout,
            view.requireChild(R.id.invite_code_button),
            view.requireChild(R.id.invite_code_input)
        )
    }
}
