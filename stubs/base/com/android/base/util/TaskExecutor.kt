// Stand-in for the base library's com.android.base.util.TaskExecutor.
package com.android.base.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskExecutor {
    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "TaskExecutor").apply { isDaemon = true }
    }

    /** Runs [task] on a background thread. */
    fun run(task: BackgroundTask) {
        executor.execute { task.execute() }
    }
}
