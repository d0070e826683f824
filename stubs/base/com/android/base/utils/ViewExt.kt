// Stand-in for the base library's view extensions in com.android.base.utils.
package com.android.base.utils

import android.view.View

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Removes the view from the layout (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Shows this view and all [others]. */
fun View.showViews(vararg others: View) {
    show()
    others.forEach { it.show() }
}

/** Hides this view and all [others]. */
fun View.hideViews(vararg others: View) {
    hide()
    others.forEach { it.hide() }
}
