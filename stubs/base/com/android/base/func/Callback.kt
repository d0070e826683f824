// Stand-in for the base library's com.android.base.func.Callback (no-argument callback).
package com.android.base.func

/** A callback without a value. */
fun interface Callback {
    fun run()
}
