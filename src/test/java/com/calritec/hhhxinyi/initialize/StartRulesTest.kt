/*
 * Tests the rules the start-up flows rest on: registration retries and error reports, and keeping
 * the stored config when the config calls fail. It also covers the version-keyed config switch,
 * the splash count with the choice of next screen, and the order of the ad lock callback's writes.
 * Crash reports are counted as log lines under the CrashReport tag.
 */
package com.calritec.hhhxinyi.initialize

import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.android.base.application.AppInfo
import com.android.base.common.Callback
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.net.remote.model.VmLock
import com.calritec.hhhxinyi.bus.page.initialize.AdLockCallback
import com.calritec.hhhxinyi.bus.page.initialize.SimpleInitPresenter
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.coohua.adsdkgroup.j.g.b
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The rules and error paths the start-up flows rest on. */
class StartRulesTest : AppTest() {
    private val login = LoginActivity::class.java.name
    private val game = AppActivity::class.java.name
    private fun reports() = ShadowLog.getLogsForTag("CrashReport").size

    @Test
    fun registrationRetriesOnceAndReportsEachFailure() {
        // Both attempts refused: reported twice, the user is told, and the start goes on to login.
        backend.refuse["user/register"] = 2
        val a = launch("simple")
        agree(a)
        assertEquals(login, next(a))
        assertTrue(ShadowToast.showedToast("拒绝: user/register"))
        assertEquals(listOf("user/register", "user/register", "app/common"), paths())
        assertEquals(2, reports())
        assertEquals("", UserData.accessKey)
        // The next start registers again; one refusal is retried and the start goes on.
        backend.refuse["user/register"] = 1
        val b = launch("simple")
        assertEquals(login, next(b))
        // The first start's three requests are dropped; this start needs one retry.
        assertEquals(listOf("user/register", "user/register", "app/common"), paths().drop(3))
        assertEquals(3, reports())
        // Only one device is registered over both starts: the second start's successful one.
        assertEquals(1, synchronized(backend) { backend.devices.size })
    }

    @Test
    fun configIsAppliedOnSuccessKeptOnFailureAndTheStartGoesOn() {
        LocalSpData.isFirstOpen = false
        UserData.setAccessKeyAndUserId("t_42")
        val v = AppInfo.getInstance().getVersionCode()
        // Keyed by the current version code, then 1.0.2c, then channel, which turns tfCheck on for
        // channel normal.
        backend.commonConfig["tfCheckConfig"] = mapOf("$v" to mapOf("1.0.2c" to mapOf("normal" to true)))
        backend.commonConfig["qq"] = "12345"
        assertEquals(game, next(launch("normal")))
        assertTrue(AppInfoStore.tfCheck)
        assertEquals("12345", BusConfStore.qq)
        // app/open and app/common refused: the stored config stays and the game still opens.
        backend.refuse["app/open"] = 1
        backend.refuse["app/common"] = 1
        backend.commonConfig["qq"] = "999"
        assertEquals(game, next(launch("normal")))
        assertEquals(listOf("app/open", "app/common", "app/open", "app/common"), paths())
        // The failed calls leave both stored values as they were, so 999 is never applied.
        assertTrue(AppInfoStore.tfCheck)
        assertEquals("12345", BusConfStore.qq)
    }

    @Test
    fun isConfigEnabledBranches() {
        val p = SimpleInitPresenter()
        val v = AppInfo.getInstance().getVersionCode()
        // An entry for another version code or a non-object value is off. Under the current code a
        // 1.0.2c map decides by channel normal alone and overrides 1.0.2 even when normal is
        // missing. Without a 1.0.2c map, the 1.0.2 flag decides.
        fun on(json: String) = p.isConfigEnabled(JSON.parseObject(json))
        assertFalse(p.isConfigEnabled(null))
        assertFalse(on("""{"${v - 1}":{"1.0.2":true}}"""))
        assertTrue(on("""{"$v":{"1.0.2c":{"normal":true},"1.0.2":false}}"""))
        assertFalse(on("""{"$v":{"1.0.2c":{"normal":false,"x":true}}}"""))
        assertFalse(on("""{"$v":{"1.0.2c":{"x":true},"1.0.2":true}}"""))
        assertTrue(on("""{"$v":{"1.0.2":true}}"""))
        assertFalse(on("""{"$v":{"1.0.2":false}}"""))
        assertFalse(on("""{"$v":"bad"}"""))
    }

    @Test
    fun splashCountGoesUpOnEveryStartAndNavigationFollowsTheUser() {
        // The count is over the threshold, but the feature flag keeps the splash off in this build.
        LocalSpData.isFirstOpen = false
        LocalSpData.showSplashTimes = 5
        UserData.setAccessKeyAndUserId("t_42")
        // Token and no WeChat code go to the game; a WeChat code, or an empty user id, goes to
        // login.
        val cases = listOf<Pair<() -> Unit, String>>({ } to game, { UserData.wxCode = "c" } to login,
            { UserData.wxCode = ""; UserData.userId = "" } to login)
        cases.forEachIndexed { i, (setup, screen) ->
            setup()
            val a = launch("normal")
            assertEquals(screen, next(a))
            // The splash container stays empty although the count starts at 5, and each start adds
            // one: 6, 7, 8.
            assertEquals(0, a.findViewById<ViewGroup>(R.id.splash_container).childCount)
            assertEquals(6 + i, LocalSpData.showSplashTimes)
        }
    }

    @Test
    fun lockIsStoredBeforeTheCallbackOcpcAfterAndAFailureCountsAsLocked() {
        val p = SimpleInitPresenter()
        val seen = mutableListOf<Any?>()
        // Records what the callback sees: the lock result, the stored lock and ocpc at that
        // moment.
        val cb = Callback<VmLock> { seen.addAll(listOf(it?.isLocked, AppInfoStore.locked, AppInfoStore.ocpc)) }
        AdLockCallback(p, cb).onSuccess(b(true))
        // The lock is stored true before the callback; ocpc is false then and true after.
        assertEquals(listOf(true, true, false), seen)
        assertTrue(AppInfoStore.ocpc)
        seen.clear()
        AdLockCallback(p, cb).onFailed("timeout")
        // A failure reaches the callback as locked, while ocpc is still true from the step before,
        // and ocpc is cleared afterwards.
        assertEquals(listOf(true, true, true), seen)
        assertFalse(AppInfoStore.ocpc)
        seen.clear()
        AdLockCallback(p, cb).onSuccess(b(false))
        // Unlocked: false is stored before the callback, and ocpc stays false.
        assertEquals(listOf(false, false, false), seen)
        assertFalse(AppInfoStore.locked)
    }
}
