/*
 * Shows a titled popup from a layout and runs the same optional callback whether the user taps the
 * confirm view or cancels, dismissing the popup first on both paths. Factory.create stores the
 * host activity, which show then needs.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.widget.TextView
import com.android.base.func.Callback
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.dialogfragment.model.PopConfig
import java.lang.ref.WeakReference

class RealNameHintDialog {

    fun show(callback: Callback?): RealNameHintDialog {
        val p = Popup.create(R.layout.pop_real_name_hint)
        val builder = PopConfig.Builder()
        builder.title("温馨提示")
        p.setConfig(builder.build())
        p.setMode(1)
        p.setOnBind { popup, view, _ ->
            val sure = view.findViewById<TextView>(R.id.real_name_confirm)
            sure.setOnClickListener {
                Popup.dismiss(popup)
                callback?.run()
            }
        }
        p.setOnCancel {
            Popup.dismiss(it)
            callback?.run()
        }
        // The activity is only set by Factory.create, so calling show on an instance built any
        // other way makes the !! throw.
        p.show(activity!!)
        popup = p
        return this
    }

    private var activity: Activity? = null
    private var popup: Popup? = null

    /**
     * Stays false until show has stored a popup.
     */
    fun isShowing(): Boolean = popup?.isShowing() ?: false

    companion object Factory {
        fun create(activity: Activity): RealNameHintDialog {
            val dialog = RealNameHintDialog()
            dialog.activity = WeakReference(activity).get()
            return dialog
        }
    }
}
