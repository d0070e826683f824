// Stand-in for the base library's com.android.base.callback.ResultCallback.
package com.android.base.callback

/** A callback that receives a result. */
fun interface ResultCallback<T> {
    fun back(t: T)
}
