/*
 * Wraps the pop_login_hint layout and exposes its agree, button and privacy text views; inflate
 * builds the view tree and bind pulls the children out by id.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for pop_login_hint.xml. */
class PopLoginHintBinding private constructor(
    private val rootView: LinearLayout,
    val tvAgree: UiTextView,
    val tvBtn: UiTextView,
    val tvPrivacy: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PopLoginHintBinding {
            // The layout is inflated unattached and added by hand afterwards, so the returned root
            // is the layout itself even when attaching; a null parent with attachToParent true
            // leaves it unattached.
            val root = inflater.inflate(R.layout.pop_login_hint, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(view: View): PopLoginHintBinding = PopLoginHintBinding(
            view as LinearLayout,
            view.requireChild(R.id.tv_agree),
            view.requireChild(R.id.tv_btn),
            view.requireChild(R.id.tv_privacy)
        )
    }
}
