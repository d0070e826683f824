// Stand-in for the base library's com.android.base.callback.DeleteCallback.
package com.android.base.callback

/** Called once a delete has been done. */
fun interface DeleteCallback {
    fun back()
}
