// Stand-in for the base library's com.android.base.utils.ViewUtils.
package com.android.base.utils

import android.view.View

object ViewUtils {
    fun show(view: View?) {
        view?.show()
    }

    fun hide(view: View?) {
        view?.hide()
    }

    fun findView(root: View, id: Int): View? = root.findViewById(id)
}
