// Stand-in for the base library's com.android.base.util.BackgroundTask.
package com.android.base.util

/** Work that [TaskExecutor.run] does off the main thread. */
abstract class BackgroundTask {
    abstract fun execute()
}
