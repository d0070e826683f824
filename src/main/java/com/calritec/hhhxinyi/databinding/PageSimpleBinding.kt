/*
 * Gives typed access to the back, title and content views of the page_simple layout; inflate
 * creates the layout and passes it to bind, which looks each child up by id.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R

/** View binding for page_simple.xml. */
class PageSimpleBinding private constructor(
    private val rootView: LinearLayout,
    val pageBack: TextView,
    val pageTitle: TextView,
    val pageContent: LinearLayout
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PageSimpleBinding =
            bind(inflater.inflate(R.layout.page_simple, parent, attachToParent))

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException; the children are
         * found with plain findViewById rather than requireChild.
         */
        fun bind(view: View): PageSimpleBinding = PageSimpleBinding(
            view as LinearLayout,
            view.findViewById(R.id.page_back),
            view.findViewById(R.id.page_title),
            view.findViewById(R.id.page_content)
        )
    }
}
