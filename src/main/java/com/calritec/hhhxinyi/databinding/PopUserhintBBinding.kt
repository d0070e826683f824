/*
 * Holds the four children of the pop_userhint_b layout: two UiTextView buttons for agreeing and
 * not agreeing, plus plain text views for the agreement and the content; inflate creates the tree
 * and hands it to bind.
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

/** View binding for pop_userhint_b.xml. */
class PopUserhintBBinding private constructor(
    private val rootView: LinearLayout,
    val tvAgree: UiTextView,
    val tvAgreement: TextView,
    val tvContent: TextView,
    val tvNoAgree: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PopUserhintBBinding {
            val root = inflater.inflate(R.layout.pop_userhint_b, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Children are looked up in constructor order, and the first missing id throws from
         * requireChild, so no partly filled binding is ever returned.
         */
        fun bind(view: View): PopUserhintBBinding = PopUserhintBBinding(
            view as LinearLayout,
            view.requireChild(R.id.tv_agree),
            view.requireChild(R.id.tv_agreement),
            view.requireChild(R.id.tv_content),
            view.requireChild(R.id.tv_no_agree)
        )
    }
}
