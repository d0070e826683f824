// Stand-in for the base library's com.android.base.utils.ToastUtils.
package com.android.base.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.android.base.application.BaseApp

/** Toasts on the main thread, from any thread. */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(text: CharSequence?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    fun showMessage(text: CharSequence?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    fun showRes(resId: Int) {
        toast(BaseApp.instance().getText(resId), Toast.LENGTH_SHORT)
    }

    /** A longer toast while something is in progress. */
    fun showWaiting(text: CharSequence?) {
        toast(text, Toast.LENGTH_LONG)
    }

    private fun toast(text: CharSequence?, duration: Int) {
        if (text == null) return
        val show = Runnable { Toast.makeText(BaseApp.instance(), text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
