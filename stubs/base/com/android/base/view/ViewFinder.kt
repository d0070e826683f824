// Stand-in for the base library's com.android.base.view.ViewFinder.
package com.android.base.view

import android.util.SparseArray
import android.view.View

/** Finds views under a root once and keeps them by id. */
class ViewFinder private constructor(private val root: View?) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T? {
        val cached = views.get(id)
        if (cached != null) return cached as T
        val found = root?.findViewById<View>(id) ?: return null
        views.put(id, found)
        return found as T
    }

    companion object {
        fun of(root: View?): ViewFinder = ViewFinder(root)
    }
}
