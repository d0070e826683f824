// Stand-in for the base library's com.android.base.callback.Callback.
package com.android.base.callback

/** A callback that receives one value. */
fun interface Callback<T> {
    fun back(t: T)
}
