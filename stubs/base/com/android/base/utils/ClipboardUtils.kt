// Stand-in for the base library's com.android.base.utils.ClipboardUtils.
package com.android.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.android.base.application.BaseApp

/** Plain-text clipboard access through ClipboardManager. */
object ClipboardUtils {

    private fun manager(): ClipboardManager =
        BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copy(text: CharSequence?) {
        manager().setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** The first clip item as text, or null when the clipboard is empty. */
    fun getText(): String? {
        val clip = manager().primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(BaseApp.instance())?.toString()
    }

    fun clear() {
        manager().clearPrimaryClip()
    }
}
