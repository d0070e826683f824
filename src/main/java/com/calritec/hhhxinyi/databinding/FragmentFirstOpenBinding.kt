/*
 * Holds typed references to the fragment_first_open layout, whose root is a LinearLayout with a
 * scroll view, text views and several UiTextView actions. inflate builds the layout and passes it
 * to bind, which fills the private constructor positionally with requireChild lookups by id.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for fragment_first_open.xml. */
class FragmentFirstOpenBinding private constructor(
    private val rootView: LinearLayout,
    val scrollView: ScrollView,
    val tvAgain: UiTextView,
    val tvContent: UiTextView,
    val tvContentHint: TextView,
    val tvNoAgree: UiTextView,
    val tvOk: UiTextView,
    val tvOutApp: UiTextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The parent is given to the inflater only for layout params; the root is added to it by
         * hand when attachToParent is true and parent is not null.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFirstOpenBinding {
            val root = inflater.inflate(R.layout.fragment_first_open, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the root is not a LinearLayout.
         */
        fun bind(view: View): FragmentFirstOpenBinding = FragmentFirstOpenBinding(
            view as LinearLayout,
            view.requireChild(R.id.scroll_view),
            view.requireChild(R.id.tv_again),
            view.requireChild(R.id.tv_content),
            view.requireChild(R.id.tv_content_hint),
            view.requireChild(R.id.tv_no_agree),
            view.requireChild(R.id.tv_ok),
            view.requireChild(R.id.tv_out_app)
        )
    }
}
