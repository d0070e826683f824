package com.calritec.hhhxinyi.initialize

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.page.initialize.SplashActivity
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Builds the launcher for the stored [channel] and runs the main looper. */
fun AppTest.launch(channel: String): SplashActivity {
    // The channel is set before the launcher is built, so it is already in place while setup()
    // creates the activity.
    AppInfoStore.channel = channel
    return Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }
}

/** Agrees to the first-open notice. */
fun AppTest.agree(a: FragmentActivity) = popup(a).requireView().findViewById<View>(R.id.tv_ok).performClick()

/**
 * This is true when no Popup fragment is attached at all, whether or not one is showing.
 */
fun noNotice(a: FragmentActivity) = a.supportFragmentManager.fragments.none { it is Popup }

/** The app's requests that reached the backend, in order (SensorsData's own config fetch comes at any time). */
fun AppTest.paths() = synchronized(backend) { backend.requests.map { it.path }.filter { it != "config/Android.conf" } }

/** The screen the launcher opened next. */
fun AppTest.next(a: FragmentActivity): String = nextStarted(a).component!!.className

/** Answers the permission request the launcher made: all granted or all refused. */
fun AppTest.answerPermissions(a: Activity, grant: Boolean) {
    // The permission request can come after setup() has returned, so the looper runs until the
    // request appears.
    idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
    val s = shadowOf(a).nextStartedActivityForResult
    shadowOf(a).nextStartedActivity // the same request, also listed as started
    val names = arrayOf(READ_PHONE_STATE, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE)
    // Granting on the shadow application too keeps later permission checks in line with the result
    // delivered below.
    if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
    // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, one entry for each
    // of the three names.
    shadowOf(a).receiveResult(s.intent, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(3) { if (grant) 0 else -1 }))
}

/** The start as a new user meets it: first-open notice, registration, config, login; a later open goes to the game. */
class StartTest : AppTest() {

    @Test
    fun firstOpenAgreeRegistersLoadsConfigAndOpensLogin() {
        val a = launch("normal")
        agree(a)
        assertEquals(LoginActivity::class.java.name, next(a))
        assertEquals(listOf("app/open", "user/register", "app/common"), paths())
        // single() fails unless exactly one device has been registered so far.
        val device = synchronized(backend) { backend.devices.single() }
        // The access key is the device token and user id joined by "_", for example "t_42" for
        // token "t" and id 42.
        assertEquals(device.token + "_" + device.userId, UserData.accessKey)
        assertEquals(device.userId, UserData.userId)
        // The agreement is kept: a later open goes straight on, without a notice or a new device.
        assertFalse(LocalSpData.isFirstOpen)
        val b = launch("normal")
        assertTrue(noNotice(b))
        assertEquals(AppActivity::class.java.name, next(b))
        // drop(3) skips the first open's three requests. A returning user sends no user/register.
        assertEquals(listOf("app/open", "app/common"), paths().drop(3))
    }
}
