package com.calritec.hhhxinyi

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * Base of the app's tests: each test runs the app under Robolectric against a fresh backend
 * stand-in, which the "hhhxinyi.backend" setting points the app at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
        System.setProperty("hhhxinyi.backend", backend.url)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper until [done] holds; network answers arrive from other threads. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        // Idles once before the first check, so work already queued on the main thread counts.
        idle()
        while (!done()) {
            // Fails the test instead of hanging; the deadline is checked only while the condition
            // is still false.
            check(System.currentTimeMillis() < deadline) { "condition not reached in $timeoutMs ms" }
            // The short sleep lets other threads deliver their answers before the looper is
            // drained again.
            Thread.sleep(10)
            idle()
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The popup shown last over [activity]. */
    fun popup(activity: FragmentActivity): Popup =
        activity.supportFragmentManager.fragments.filterIsInstance<Popup>().last { it.isShowing() }

    /** Waits for the next activity that [activity] starts. */
    fun nextStarted(activity: FragmentActivity): Intent {
        var next: Intent? = null
        // Keeps the intent when it is polled: nextStartedActivity removes it from the queue, so a
        // second read would miss it.
        idleUntil { shadowOf(activity).nextStartedActivity.also { next = it } != null }
        return next!!
    }
}
