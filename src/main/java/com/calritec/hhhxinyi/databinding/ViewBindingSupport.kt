package com.calritec.hhhxinyi.databinding

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * The child view [id] of this layout, or the same NullPointerException the generated bindings
 * throw when the layout lacks it.
 */
internal fun <T : View> View.requireChild(id: Int): T =
    ViewBindings.findChildViewById(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
