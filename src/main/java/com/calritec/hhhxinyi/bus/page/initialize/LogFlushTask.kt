/*
 * Sends a page-view stat built from a local buffer's text on a background task. Any throwable is
 * printed and swallowed, so the task never throws.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.util.BackgroundTask
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter

class LogFlushTask : BackgroundTask() {

    override fun execute() {
        val buffer = StringBuilder()
        try {
            if (buffer.length > 0) {
                // 删除最后的逗号
                buffer.deleteCharAt(buffer.length - 1)
            }
            StatsReporter.trackPageView(buffer.toString())
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
