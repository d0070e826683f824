/*
 * Robolectric tests of LoginActivity's WeChat, guest and skip paths. A package named
 * com.tencent.mm is registered so the app sees WeChat as installed. The tests tap the login
 * button, take the auth Intent sent to that package, and then play WeChat's reply by starting
 * WXEntryActivity with a SendAuth.Resp whose state must match WxAuth.state. The backend counts
 * user/login calls, maps WeChat codes to the users it creates and keeps reports; the tests read
 * these under its lock. Every LoginActivity opened is tracked and torn down after the test.
 */
package com.calritec.hhhxinyi.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.calritec.hhhxinyi.wxapi.WXEntryActivity
import com.calritec.hhhxinyi.wxapi.WxAuth
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.cocos2dx.javascript.AppActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import com.tencent.mm.opensdk.channel.a.b as WxChecksum

class LoginTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every LoginActivity opened; closeScreens destroys each one, and
     * clipboardInviteAfterLogin removes the screens it has already destroyed.
     */
    private val screens = mutableListOf<ActivityController<LoginActivity>>()
    private val clipboard get() = app.getSystemService(ClipboardManager::class.java)

    /** The device is registered: the stand-in knows its key, as after start-up. */
    @Before
    fun registered() {
        // Device user 500 with key dev_500. Later checks that the key is still dev_500 show that a
        // failed or skipped login left the device key alone.
        val me = BackendStandIn.User("500")
        backend.users[me.id] = me
        backend.usersByKey["dev_500"] = me
        UserData.accessKey = "dev_500"
    }

    /** Destroying detaches the presenters from WXEntryActivity's static handler set. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    /**
     * Registering this package with the shadow package manager makes the app treat WeChat as
     * installed; deletePackage later undoes it.
     */
    private fun installWeChat() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    private fun openLogin() =
        Robolectric.buildActivity(LoginActivity::class.java).setup().also { screens += it }

    /**
     * Idles after the click so handlers and requests posted by the tap have run before the caller
     * checks.
     */
    private fun click(c: ActivityController<LoginActivity>, id: Int) {
        c.get().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The login_loading view is the spinner shown while the app waits for WeChat or the server.
     */
    private fun loading(c: ActivityController<LoginActivity>) =
        c.get().findViewById<View>(R.id.login_loading).visibility == View.VISIBLE

    /** Takes the auth request the app sent to the WeChat app, or null. */
    private fun sentAuth(): Intent? = shadowOf(app).peekNextStartedActivity()
        ?.takeIf { it.component?.packageName == "com.tencent.mm" }?.also { shadowOf(app).nextStartedActivity }

    /** Plays the WeChat app: starts WXEntryActivity with the answer as WeChat's SDK does. */
    private fun answer(errCode: Int, state: String? = WxAuth.state, code: String = "wx-code-1") {
        // The state defaults to WxAuth.state, so a default reply matches the request just sent;
        // the tests pass an empty code to get the server's refusal.
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.state = state; it.code = code }
        // The Resp goes into the extras through toBundle, next to token, package, SDK version and
        // checksum extras describing the reply's sender.
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also(resp::toBundle))
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_checksum", WxChecksum.a(null, Build.SDK_INT, "com.tencent.mm"))
        // setup runs create, start and resume, so WXEntryActivity handles the Intent at once; idle
        // lets the resulting login request and callbacks finish.
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        idle()
    }

    /**
     * Counts only user/login requests, which the tests use to tell whether an answer reached the
     * server.
     */
    private fun loginCalls() = synchronized(backend) { backend.requests.count { it.path == "user/login" } }

    /** Records what is posted on the default bus (eventbus-java alone refuses register() on Android). */
    class Events : EventBus() {
        /**
         * Keeps events in posting order.
         */
        val got = mutableListOf<Any>()
        /**
         * Records each event before normal delivery, so subscribers still receive it.
         */
        override fun post(event: Any) { got += event; super.post(event) }
    }

    @Test
    fun weChatLoginGoesHome() {
        installWeChat()
        val login = openLogin()
        click(login, R.id.login_wechat)
        // sentAuth consumes a started activity only when it targets com.tencent.mm, so the
        // AppActivity start later stays queued for nextStarted.
        val req = sentAuth()!!
        assertTrue(WxAuth.state.isNotEmpty())
        assertEquals(WxAuth.state, req.getStringExtra("_wxapi_sendauth_req_state"))
        assertTrue(loading(login))

        // EventBus.getDefault() hands out the static defaultInstance, so setting that field routes
        // default-bus posts into Events; finally puts the old bus back even when an assertion
        // fails.
        val bus = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }
        val events = Events()
        val old = bus.get(null)
        bus.set(null, events)
        try {
            answer(ErrCode.ERR_OK)
            // A successful reply makes the login screen start AppActivity.
            assertEquals(AppActivity::class.java.name, nextStarted(login.get()).component!!.className)
        } finally {
            bus.set(null, old)
        }
        // The backend created a user for wx-code-1; the client stores dev_<id> as its key,
        // together with the id, the code and the new-user flag.
        val user = synchronized(backend) { backend.wxCodes["wx-code-1"]!! }
        assertEquals("dev_${user.id}", UserData.accessKey)
        assertEquals(user.id, UserData.userId)
        assertEquals("wx-code-1", UserData.wxCode)
        assertTrue(UserData.isNewUser)
        // The only String event posted is "login_sucess#" followed by the new key.
        assertEquals(listOf("login_sucess#dev_${user.id}"), events.got.filterIsInstance<String>())
        assertTrue(login.get().isFinishing)
        // 1 s later the clipboard is read; an empty one sends no old-install report.
        val end = System.currentTimeMillis() + 2000
        idleUntil { System.currentTimeMillis() > end }
        // No dsp report means the empty clipboard gave nothing to report.
        assertEquals(0, synchronized(backend) { backend.dspReports.size })
    }

    @Test
    fun otherAnswersResetOrAreDroppedAndTapsWaitForResume() {
        installWeChat()
        val login = openLogin()
        click(login, R.id.login_wechat)
        // The first request's state is kept to prove the next request carries a different one.
        val first = WxAuth.state
        assertTrue(sentAuth() != null)
        // A second tap while WeChat is open sends nothing.
        click(login, R.id.login_wechat)
        assertNull(sentAuth())
        // An answer carrying another state is dropped: no exchange, the spinner stays.
        answer(ErrCode.ERR_OK, state = "forged")
        // The forged-state reply never reached the server, and the spinner stays up as if still
        // waiting for WeChat.
        assertEquals(0, loginCalls())
        assertTrue(loading(login))
        // Coming back to the screen hides the spinner and lets the button send a new request.
        login.pause().resume()
        // Resuming hides the spinner, since the user came back from WeChat without a usable reply.
        assertTrue(!loading(login))
        click(login, R.id.login_wechat)
        assertTrue(sentAuth() != null && WxAuth.state != first)
        // A code the server refuses: its message, the screen resets and the button works again.
        answer(ErrCode.ERR_OK, code = "")
        // The server's refusal comes back asynchronously, so the test waits for the spinner to go
        // before reading the toast.
        idleUntil { !loading(login) }
        assertEquals("缺少微信code", ShadowToast.getTextOfLatestToast())
        click(login, R.id.login_wechat)
        assertTrue(sentAuth() != null)

        // Cancel and denial each get their own toast and clear the spinner without any login call.
        answer(ErrCode.ERR_USER_CANCEL)
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast())
        assertTrue(!loading(login))
        click(login, R.id.login_wechat)
        sentAuth()!!
        answer(ErrCode.ERR_AUTH_DENIED)
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
        assertTrue(!loading(login))

        // With WeChat removed, a tap only toasts and sends nothing.
        shadowOf(app.packageManager).deletePackage("com.tencent.mm")
        click(login, R.id.login_wechat)
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        assertNull(sentAuth())
        // Only the empty-code reply reached user/login. The device key was never replaced and the
        // screen started no activity.
        assertEquals(1, loginCalls())
        assertEquals("dev_500", UserData.accessKey)
        assertNull(shadowOf(login.get()).nextStartedActivity)
    }

    @Test
    fun guestAndSkipGoHome() {
        installWeChat()
        // A channel named nowhere in ChannelConfig is restricted: WeChat login is off.
        AppInfoStore.channel = "unknown"
        // Under this channel the WeChat button goes straight to AppActivity as a guest.
        val guest = openLogin()
        click(guest, R.id.login_wechat)
        assertEquals(AppActivity::class.java.name, nextStarted(guest.get()).component!!.className)

        // The skip button opens AppActivity even where WeChat login is enabled.
        AppInfoStore.channel = "normal"
        val skip = openLogin()
        click(skip, R.id.login_skip)
        assertEquals(AppActivity::class.java.name, nextStarted(skip.get()).component!!.className)
        // Neither path contacted WeChat or the server or changed the device key.
        assertNull(sentAuth())
        assertEquals(0, loginCalls())
        assertEquals("dev_500", UserData.accessKey)
    }

    @Test
    fun clipboardInviteAfterLogin() {
        installWeChat()
        // User 777 is in users but has no key, so only a clipboard code can name it as inviter.
        val inviter = BackendStandIn.User("777").also { backend.users[it.id] = it }
        // The success toast's text is read from resources so the check follows the string
        // resource.
        val success = app.getString(R.string.user_bind_dialog_success_tip)
        // Runs one full WeChat login with clip on the clipboard and code as WeChat's code, then
        // returns the user the backend created for that code.
        fun loginWith(clip: String, code: String): BackendStandIn.User {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", clip))
            val login = openLogin()
            click(login, R.id.login_wechat)
            sentAuth()!!
            answer(ErrCode.ERR_OK, code = code)
            assertEquals(AppActivity::class.java.name, nextStarted(login.get()).component!!.className)
            // 1 s after the login the clipboard is tried as an invite code; once the server has
            // answered, the login state (here a loading view) is reset and a bound code cleared.
            login.get().showLoading()
            // Waiting for the loading view to go means the invite attempt has finished.
            idleUntil { !loading(login) }
            // The screen is destroyed here and dropped from screens so closeScreens does not
            // destroy it twice.
            login.pause().stop().destroy()
            screens.remove(login)
            return synchronized(backend) { backend.wxCodes[code]!! }
        }
        // Text naming no user binds nothing, stores no reward amount, shows no success toast and
        // leaves the clipboard as it was.
        val stranger = loginWith("nobody", "wx-a")
        assertEquals(0, LocalSpData.inviteAmount)
        assertTrue(!ShadowToast.showedToast(success))
        assertEquals("nobody", clipboard.primaryClip!!.getItemAt(0).text)

        // The id 777 binds the new user, stores the server's inviteAmount locally, shows the
        // success toast and clears the clipboard.
        val friend = loginWith(inviter.id, "wx-b")
        assertEquals(backend.inviteAmount, LocalSpData.inviteAmount)
        assertTrue(ShadowToast.showedToast(success))
        assertNull(clipboard.primaryClip)
        synchronized(backend) {
            assertNull(stranger.inviterId)
            assertEquals(inviter.id, friend.inviterId)
            // Each of the two logins with a non-empty clipboard sent one INNER_OLD_PULL report,
            // whether or not its code bound.
            assertEquals(2, backend.dspReports.count { it["dsp"] == "INNER_OLD_PULL" })
        }
    }
}
