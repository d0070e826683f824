/*
 * Drives PopTestActivity, whose buttons are labeled with the name of each popup. open taps the
 * button with exactly that text, idles, and checks that the shown Popup's tag names the expected
 * layout. Clicks on the popup's controls are then judged by their effects: whether any Popup
 * remains, the latest toast, activities started, and stored user data. The toasts checked name the
 * popup or callback that ran. One test also starts the Sensors Analytics SDK with a listener that
 * collects each tracked event's page_name.
 */
package com.calritec.hhhxinyi.pop

import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.function.helper.WebUrls
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.calritec.hhhxinyi.bus.page.PopTestActivity
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import java.util.Collections

/** Each popup of NDialog opened from PopTestActivity's buttons, its controls clicked as a user would. */
class PopupsTest : AppTest() {
    /**
     * A fresh PopTestActivity is built before each test, so popups left from one test never carry
     * over.
     */
    private lateinit var act: PopTestActivity

    @Before
    fun openPage() {
        act = Robolectric.buildActivity(PopTestActivity::class.java).setup().get()
    }

    /** Taps the page's button [name]; the popup shown must use [layout]. Returns its content. */
    private fun open(name: String, layout: Int): View {
        val found = ArrayList<View>()
        act.window.decorView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches any view containing the text and ignores case, so exact
        // equality picks the one button with that label.
        found.single { (it as TextView).text == name }.performClick()
        idle()
        val p = popup(act)
        // A Popup's tag is "Popup-" followed by the layout resource id, which is how the layout is
        // identified.
        assertEquals("Popup-$layout", p.tag)
        return p.requireView()
    }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Gone means no Popup fragment is left in the activity, not only that the dialog is hidden.
     */
    private fun gone() = act.supportFragmentManager.fragments.none { it is Popup }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The text must be Spanned for the cast. Sorting by start puts the links in reading order, so
     * index 0 is the first link.
     */
    private fun spans(v: TextView) = (v.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }

    @Test
    fun rewardCloseAccountAndLogout() {
        // Opening the reward popup with 150 stored shows +1.00 and resets LocalSpData.inviteAmount
        // to 0.
        LocalSpData.inviteAmount = 150
        var v = open("baishi", R.layout.overlay_baishi)
        assertEquals(0, LocalSpData.inviteAmount)
        assertEquals("+1.00", v.text(R.id.tv_amount))
        v.tap(R.id.tv_confirm)
        assertTrue(gone()); assertEquals("baishi", toast())

        // Cancel closes the close-account popup without a new toast, so the latest toast is still
        // baishi; confirm reports closeAccount.
        open("closeAccount", R.layout.overlay_close_amount).tap(R.id.tv_cancel)
        assertTrue(gone()); assertEquals("baishi", toast())
        open("closeAccount", R.layout.overlay_close_amount).tap(R.id.tv_confirm)
        assertTrue(gone()); assertEquals("closeAccount", toast())

        UserData.setAccessKeyAndUserId("tok_10001")
        // Logout's cancel keeps the key and the activity; confirm clears the key, starts
        // LoginActivity and finishes the page.
        open("logout", R.layout.overlay_logout).tap(R.id.tv_cancel)
        assertTrue(gone()); assertEquals("tok_10001", UserData.accessKey); assertFalse(act.isFinishing)
        open("logout", R.layout.overlay_logout).tap(R.id.tv_confirm)
        assertTrue(gone()); assertEquals("", UserData.accessKey)
        assertEquals(LoginActivity::class.java.name, nextStarted(act).component!!.className)
        assertTrue(act.isFinishing)
    }

    @Test
    fun rulesExplainUserHintAndRealNameHint() {
        BusConfStore.earnPageRule = "邀请越多奖励越多"
        var v = open("invitDes", R.layout.layout_invite_des)
        assertEquals("邀请越多奖励越多", v.text(R.id.tv_content))
        v.tap(R.id.tv_close); assertTrue(gone())
        open("showExplainPop", R.layout.overaly_income_explain).tap(R.id.tv_close); assertTrue(gone())

        // The agreement text carries two links in order, user agreement then privacy policy; each
        // reports its own callback.
        v = open("showBUserHint", R.layout.pop_userhint_b)
        val links = spans(v.findViewById(R.id.tv_agreement))
        links[0].onClick(v); assertEquals("onUserAgreementClick", toast())
        links[1].onClick(v); assertEquals("onPrivacyPolicyClick", toast())
        v.tap(R.id.tv_no_agree); assertTrue(gone()); assertEquals("noAgree", toast())
        open("showBUserHint", R.layout.pop_userhint_b).tap(R.id.tv_agree); assertTrue(gone()); assertEquals("agree", toast())

        open("RealNameHintDialog", R.layout.pop_real_name_hint).tap(R.id.real_name_confirm)
        assertTrue(gone()); assertEquals("RealNameHintDialog", toast())
        open("RealNameHintDialog", R.layout.pop_real_name_hint)
        // Toasts are reset first, so the check after cancel sees a toast that the cancel itself
        // produced.
        ShadowToast.reset()
        popup(act).dialog!!.cancel(); idle()
        assertTrue(gone()); assertEquals("RealNameHintDialog", toast())
    }

    @Test
    fun loginHintLinksAndButton() {
        val v = open("loadAgreePop", R.layout.pop_login_hint)
        // Both links open BrowserManorActvity with the URL from WebUrls and leave the popup open.
        v.tap(R.id.tv_agree)
        var next = nextStarted(act)
        assertEquals(BrowserManorActvity::class.java.name, next.component!!.className)
        assertEquals(WebUrls.userAgreementUrl(), next.getStringExtra(BrowserManorActvity.EXTRA_URL))
        v.tap(R.id.tv_privacy)
        next = nextStarted(act)
        assertEquals(WebUrls.privacyPolicyUrl(), next.getStringExtra(BrowserManorActvity.EXTRA_URL))
        assertFalse(gone())
        // The button reports false and back reports true, and both close the popup.
        v.tap(R.id.tv_btn)
        assertTrue(gone()); assertEquals("loadAgreePop: false", toast())
        open("loadAgreePop", R.layout.pop_login_hint)
        popup(act).dialog!!.onBackPressed(); idle()
        assertTrue(gone()); assertEquals("loadAgreePop: true", toast())
    }

    @Test
    fun firstOpenNoticeStates() {
        // agreeing() describes the first state: agree and decline buttons, the scrolling text and
        // exactly two links, with the exit and retry buttons hidden.
        var v = open("showFirstOpenHint", R.layout.fragment_first_open)
        val content = v.findViewById<TextView>(R.id.tv_content)
        fun agreeing() = v.shown(R.id.tv_ok) && v.shown(R.id.tv_no_agree) && v.shown(R.id.scroll_view) &&
            !v.shown(R.id.tv_out_app) && !v.shown(R.id.tv_again) && spans(content).size == 2
        assertTrue(agreeing())
        spans(content)[0].onClick(content); assertEquals("onUserAgreementClick", toast())
        spans(content)[1].onClick(content); assertEquals("onPrivacyPolicyClick", toast())
        // Declining switches to a second notice with exit and retry buttons, the scroll hidden and
        // text starting 我们非常重视; retry returns to the first state.
        v.tap(R.id.tv_no_agree)
        assertTrue(!v.shown(R.id.tv_ok) && !v.shown(R.id.tv_no_agree) && !v.shown(R.id.scroll_view) &&
            v.shown(R.id.tv_out_app) && v.shown(R.id.tv_again))
        assertTrue(content.text.startsWith("我们非常重视"))
        v.tap(R.id.tv_again)
        assertTrue(agreeing())
        v.tap(R.id.tv_ok)
        assertTrue(gone()); assertEquals("showFirstOpenHint", toast()); assertFalse(act.isFinishing)

        v = open("showFirstOpenHint", R.layout.fragment_first_open)
        // Exit from the declined state finishes the activity.
        v.tap(R.id.tv_no_agree); v.tap(R.id.tv_out_app)
        assertTrue(act.isFinishing)
    }

    @Test
    fun inviteCodeInputRefusesBadCodes() {
        // The signed-in user 20002 has a key the backend knows, so a submitted code can be checked
        // by the server.
        synchronized(backend) { backend.usersByKey["tok_20002"] = BackendStandIn.User("20002") }
        UserData.setAccessKeyAndUserId("tok_20002")
        val v = open("showInsertInviteCode", R.layout.overlay_insert_code)
        val input = v.findViewById<TextView>(R.id.invite_code_input)
        val button = v.findViewById<View>(R.id.invite_code_button)
        // The button is enabled only while the input is not empty.
        assertFalse(button.isEnabled)
        input.text = "ab"; assertTrue(button.isEnabled)
        input.text = ""; assertFalse(button.isEnabled)

        fun submit(code: String) {
            input.text = code
            // Each submit advances the clock a full second before tapping.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            button.performClick(); idle()
        }
        // "a!" is refused on the device with its own message, before any request is sent.
        submit("a!")
        assertEquals("请输入有效的验证码~", toast())
        assertTrue(synchronized(backend) { backend.requests.isEmpty() })
        // 99999 passes the device check but names no user on the server; the refusal toasts and
        // the popup stays open as the only Popup.
        submit("99999")
        idleUntil { toast() == "请输入有效的邀请码~" }
        assertEquals(1, act.supportFragmentManager.fragments.count { it is Popup })
    }

    @Test
    fun netErrorReloginAndUpdates() {
        val pages = Collections.synchronizedList(mutableListOf<String>())
        // The SDK reports to a path on the backend's URL. The listener collects page_name from
        // each event into a synchronized list, and the later checks wait with idleUntil for events
        // to arrive.
        SensorsDataAPI.startWithConfigOptions(RuntimeEnvironment.getApplication(), SAConfigOptions(backend.url + "sa"))
        SensorsDataAPI.sharedInstance().addEventListener(object : SAEventListener {
            override fun trackEvent(e: JSONObject) { e.optJSONObject("properties")?.optString("page_name")?.let { pages.add(it) } }
            override fun login() {}
            override fun logout() {}
            override fun identify() {}
            override fun resetAnonymousId() {}
        })

        var v = open("showNetError", R.layout.pop_net_error)
        // The settings button opens the system settings and keeps the popup; close dismisses it.
        v.tap(R.id.setting_button)
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(act).action); assertFalse(gone())
        v.tap(R.id.close_button); assertTrue(gone()); assertEquals("showNetError", toast())

        v = open("showReLogin", R.layout.layout_relogin)
        assertEquals("登录已过期，请重新登录！", v.text(R.id.message))
        v.tap(R.id.confirm_button); assertTrue(gone()); assertEquals("showReLogin", toast())

        // For the forced update, ok keeps the popup open while exit closes it; showing it tracks
        // the page 强制升级.
        v = open("updateMust", R.layout.upgrade_must)
        v.tap(R.id.btn); assertFalse(gone()); assertEquals("updateMust ok", toast())
        v.tap(R.id.exit); assertTrue(gone()); assertEquals("updateMust no", toast())
        idleUntil { "强制升级" in pages }

        // Each showing of the normal update tracks 建议升级, so two openings give two events.
        v = open("updateNormal", R.layout.upgrade)
        assertTrue(v.text(R.id.desc_text).startsWith("1. 修复已知问题"))
        v.tap(R.id.no_button); assertTrue(gone()); assertEquals("updateNormal no", toast())
        open("updateNormal", R.layout.upgrade).tap(R.id.ok_button); assertTrue(gone()); assertEquals("updateNormal ok", toast())
        idleUntil { pages.count { it == "建议升级" } == 2 }
    }
}
