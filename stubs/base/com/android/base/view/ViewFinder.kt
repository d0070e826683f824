// Stand-in for the base library's com.android.base.view.ViewFinder.
package com.android.base.view

import android.view.View

/** Holds the root view of a page. */
class ViewFinder private constructor(private val root: View?) {

    companion object {
        fun of(root: View?): ViewFinder = ViewFinder(root)
    }
}
