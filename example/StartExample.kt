// Starts the program: Android's part only, under Robolectric, against the backend stand-in.
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.bus.page.initialize.SplashActivity
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStandIn
import stubs.calendar.CalendarStandIn

/**
 * Native graphics mode lets the screen's decor view really be drawn into a bitmap at the end.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val backend = BackendStandIn().start()
        // The backend address must be set before the splash activity is built.
        System.setProperty("hhhxinyi.backend", backend.url)
        // Registers a content provider for the calendar authority, so calendar queries made during
        // start-up reach a provider.
        Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        try {
            var activity: FragmentActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Runs the tasks posted to the paused main looper, such as showing the notice dialog,
            // before the fragments are inspected.
            idle()
            // The first open shows the privacy notice; the user agrees.
            val notice = activity.supportFragmentManager.fragments.filterIsInstance<Popup>().single()
            println("Notice shown: " + notice.requireView().findViewById<android.widget.TextView>(R.id.popup_title).text)
            notice.requireView().findViewById<View>(R.id.tv_ok).performClick()
            // Registration and config go over the network; the launcher then opens the next screen.
            val deadline = System.currentTimeMillis() + 20_000
            var next = shadowOf(activity).peekNextStartedActivity()
            // The network replies come back on other threads and post to the main looper. The loop
            // idles it every 20 ms until a started activity appears or 20 seconds pass.
            while (next == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                idle()
                next = shadowOf(activity).peekNextStartedActivity()
            }
            // If the deadline passes without a new screen, the test fails with this message.
            checkNotNull(next) { "the launcher opened no screen" }
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<FragmentActivity>
            // The captured intent is passed on, so the new screen sees its extras.
            activity = Robolectric.buildActivity(screen, next).setup().get()
            idle()
            println("Screen reached: " + screen.simpleName)
            val root = activity.window.decorView
            // The sizes come from the layout done in setup, and createBitmap throws if either one
            // is zero.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // This path is relative to the working directory, and the target directory must
            // already exist.
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: " + file.absolutePath)
        } finally {
            // Stops the backend even when the test fails or times out.
            backend.stop()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
