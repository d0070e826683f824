package com.calritec.hhhxinyi.base.ext

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that ignore a click coming within the interval (default 500 ms) of the last one
 * they let through. The call shapes below all set the same debounced listener.
 */
object ClickDebouncer {

    /**
     * In milliseconds, compared against elapsedRealtime.
     */
    private const val DEFAULT_INTERVAL = 500L

    private fun <V : View> V.debounced(interval: Long, action: (V) -> Unit) {
        // Each call keeps its own timestamp, so binding again starts a fresh timer. Null means
        // nothing has passed yet, so the first click always goes through.
        var last: Long? = null
        setOnClickListener {
            // elapsedRealtime does not jump when the wall clock is changed.
            val now = SystemClock.elapsedRealtime()
            // A click exactly one interval later goes through.
            if (last == null || now - last!! >= interval) {
                last = now
                action(this)
            }
        }
    }

    /** Used inside `with(ClickDebouncer) { view.bindClick { } }`. */
    fun View.bindClick(interval: Long = DEFAULT_INTERVAL, action: (View) -> Unit) = debounced(interval, action)

    fun bindClick(view: View, action: (View) -> Unit) = view.debounced(DEFAULT_INTERVAL, action)

    fun <V : View> V.debounceClick(action: (V) -> Unit) = debounced(DEFAULT_INTERVAL, action)

    fun <V : View> V.onDebouncedClick(action: (V) -> Unit) = debounced(DEFAULT_INTERVAL, action)

    fun View.setDebouncedClick(action: (View) -> Unit) = debounced(DEFAULT_INTERVAL, action)

    /**
     * View.setDebouncedClick compiles to the same JVM signature, so this overload needs another
     * JVM name.
     */
    @JvmName("setDebouncedClickOn")
    fun setDebouncedClick(view: View, action: (View) -> Unit) = view.debounced(DEFAULT_INTERVAL, action)
}
