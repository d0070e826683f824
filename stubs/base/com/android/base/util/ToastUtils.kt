// Stand-in for the base library's com.android.base.util.ToastUtils.
package com.android.base.util

/** Same toasts as [com.android.base.utils.ToastUtils]. */
object ToastUtils {
    fun show(text: CharSequence?) {
        com.android.base.utils.ToastUtils.show(text)
    }

    fun showMessage(text: CharSequence?) {
        com.android.base.utils.ToastUtils.showMessage(text)
    }
}
