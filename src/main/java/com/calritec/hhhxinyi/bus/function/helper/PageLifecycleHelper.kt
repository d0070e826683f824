package com.calritec.hhhxinyi.bus.function.helper

import android.content.Intent
import com.android.base.util.Logger
import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * What the pages do when a request fails or the session ends (called by ErrorHandler).
 */
object PageLifecycleHelper {

    /** The EventBus event posted for a failed request. */
    const val REQUEST_FAILED = "request_failed"

    /**
     * False while armed. The first logout sets it, and only reset clears it.
     */
    private val loggedOut = AtomicBoolean(false)

    /** Posts [REQUEST_FAILED] on EventBus so an open page can react to the failure. */
    fun onRequestFailed() {
        EventBus.getDefault().post(REQUEST_FAILED)
    }

    /**
     * Clears the login ([App.logout]) and opens the login screen in a new task. Several requests
     * failing at once log out only once; [reset] re-arms this after the next login.
     */
    fun handleLogout(reason: String) {
        // Atomic: of concurrent callers, exactly one passes.
        if (!loggedOut.compareAndSet(false, true)) return
        Logger.d("PageLifecycleHelper", "logout: $reason")
        App.logout()
        val context = App.getAppContext()
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
        // CLEAR_TASK drops the activities already in that task.
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /** Called after a successful login. */
    fun reset() {
        // Without this call, every later logout is ignored.
        loggedOut.set(false)
    }
}
