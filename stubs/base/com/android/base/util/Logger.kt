// Stand-in for the base library's com.android.base.util.Logger.
package com.android.base.util

import android.util.Log

/**
 * Logging through android.util.Log; without a tag the tag is "Logger". [enabled] switches the
 * output of every base log helper (Logger, LogUtil, LogUtils) on or off.
 */
object Logger {
    private const val TAG = "Logger"

    @Volatile
    var enabled: Boolean = true

    fun d(msg: Any?) {
        d(TAG, msg)
    }

    fun d(tag: String, msg: Any?) {
        if (enabled) Log.d(tag, msg.toString())
    }

    fun i(msg: Any?) {
        i(TAG, msg)
    }

    fun i(tag: String, msg: Any?) {
        if (enabled) Log.i(tag, msg.toString())
    }

    fun e(msg: Any?) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: Any?) {
        if (enabled) Log.e(tag, msg.toString())
    }

    /** A debug line. */
    fun log(msg: Any?) {
        d(msg)
    }
}
