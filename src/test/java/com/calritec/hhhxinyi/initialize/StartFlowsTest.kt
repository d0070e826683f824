/*
 * Runs several channels' start-up flows from the launcher. Each test checks which screen opens
 * next and the order of requests that reached the backend. The channel decides whether the
 * first-open notice, a permission request and the app/open call happen.
 */
package com.calritec.hhhxinyi.initialize

import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.coohua.adsdkgroup.j.c_2
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test

/** Each channel's start-up flow, run from the launcher against the backend stand-in. */
class StartFlowsTest : AppTest() {
    private val login = LoginActivity::class.java.name
    private val game = AppActivity::class.java.name

    @After
    fun resetLock() {
        // The lock flag is static, so it is reset for the next test.
        c_2.locked = false
    }

    /** A later open of a registered device. */
    private fun registered() {
        // Not a first open and already holding a token, so there is no notice and no registration.
        LocalSpData.isFirstOpen = false
        UserData.setAccessKeyAndUserId("t_42")
    }

    @Test
    fun simple() {
        val a = launch("simple")
        agree(a)
        assertEquals(login, next(a))
        assertEquals(listOf("user/register", "app/common"), paths())
    }

    @Test
    fun hx() {
        backend.openConfig["checkState"] = true
        val a = launch("hx")
        agree(a)
        answerPermissions(a, true)
        assertEquals(login, next(a))
        assertEquals(listOf("app/open", "user/register", "app/common"), paths())
        assertTrue(LocalSpData.checkState)
    }

    @Test
    fun channel() {
        registered()
        backend.openConfig["checkState"] = true
        val a = launch("lock")
        // Even with permissions refused, a registered device still goes to the game.
        answerPermissions(a, false)
        assertEquals(game, next(a))
        assertEquals(listOf("app/open", "app/common"), paths())
    }

    @Test
    fun ttfbzy() {
        registered()
        c_2.locked = true
        val a = launch("ttfbzy")
        assertEquals(game, next(a))
        assertEquals(listOf("app/open", "app/common"), paths())
        // ocpc is set after the lock callback, so wait for it before checking that the lock was
        // stored.
        idleUntil { AppInfoStore.ocpc }
        assertTrue(AppInfoStore.locked)
    }

    @Test
    fun permission() {
        val a = launch("other")
        answerPermissions(a, true)
        assertEquals(login, next(a))
        assertEquals(listOf("user/register", "app/common"), paths())
        assertFalse(LocalSpData.isFirstOpen)
    }
}
