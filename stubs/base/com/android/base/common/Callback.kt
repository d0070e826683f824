// Stand-in for the base library's com.android.base.common.Callback.
package com.android.base.common

/** A callback that receives a value that may be null. */
fun interface Callback<T> {
    fun back(t: T?)
}
