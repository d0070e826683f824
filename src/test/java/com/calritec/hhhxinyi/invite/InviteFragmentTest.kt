/*
 * Robolectric tests drive the invite page of the game activity against the BackendStandIn held in
 * backend. Each test seeds users and income records, opens AppActivity, taps the "邀请好友" entry and
 * waits for the loading view to be gone. It then checks texts, popups, navigation destinations and
 * what the backend recorded. Helpers find views by text prefix, read the current nav destination
 * and the title of the topmost showing Popup, and advance the main looper clock. Uncaught
 * main-thread exceptions are collected per test and must be empty afterwards, and
 * Plugin.currentPage is set back to "openGameHome".
 */
package com.calritec.hhhxinyi.invite

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.android.base.utils.ClipboardUtils
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import java.time.Duration
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.bridge.Plugin
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStandIn

class InviteFragmentTest : AppTest() {

    /** Crashes of the main thread outside a test's own call (e.g. in coroutines). */
    private val crashes = mutableListOf<Throwable>()

    /**
     * Installs the collector on the test's own thread, so an exception thrown from a posted task
     * or coroutine is kept in crashes; reset then fails the test if any was caught.
     */
    @Before
    fun catchCrashes() = Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }

    @After
    fun reset() {
        // Restores default uncaught handling, so the next test starts without this collector
        // attached.
        Thread.currentThread().uncaughtExceptionHandler = null
        // The navigation checks expect the game home page to be current, but the fill-in test
        // moves it to cash-out and copyNavigationAndBack sets it to "none".
        Plugin.currentPage.value = "openGameHome"
        // Comparing with an empty list rather than checking isEmpty makes a failure print every
        // captured throwable.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** A stand-in user with key "k_<id>"; the last one made is signed in. */
    private fun user(id: String, name: String, inviter: String? = null) = BackendStandIn.User(id).also {
        it.nickname = name
        it.inviterId = inviter
        backend.users[id] = it
        backend.usersByKey["k_$id"] = it
        // Because each call signs its user in, tests create the signed-in user last;
        // showsIncomeAndBoundInviter, for example, makes 20002 after 20001 and 20003.
        UserData.setAccessKeyAndUserId("k_$id")
    }

    /**
     * One record of 100 from friend to master, stamped now; the page shows 100 as 1.00元, so
     * amounts are in hundredths of a yuan.
     */
    private fun income(master: String, friend: String) =
        backend.incomeRecords.add(BackendStandIn.IncomeRecord(master, friend, 100, System.currentTimeMillis()))

    /**
     * Depth-first search over the view tree that returns the first TextView whose text starts with
     * the prefix; groups try their children in order, and other leaves give null.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString().startsWith(text) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    private fun AppActivity.v(id: Int): TextView = findViewById(id)
    /**
     * The !! makes the test fail outright when the NavController has no current destination.
     */
    private fun AppActivity.dest() =
        (supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController.currentDestination!!.id
    private fun AppActivity.shows(text: String) = find(window.decorView, text) != null
    /**
     * Takes the latest Popup that is still showing, so a wait on the title sees one popup replace
     * another; it is null when none shows.
     */
    private fun title(a: AppActivity) = a.supportFragmentManager.fragments.filterIsInstance<Popup>()
        .lastOrNull { it.isShowing() }?.view?.findViewById<TextView>(R.id.popup_title)?.text?.toString()
    /**
     * The click runs synchronously; callers idle or idleUntil afterwards so the popup's reaction
     * can run.
     */
    private fun clickIn(a: AppActivity, id: Int) = popup(a).requireView().findViewById<View>(id).performClick()
    /**
     * Moves the main looper clock forward by ms and runs every task falling due, which the
     * carousel timing checks depend on.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the game activity and its invite entry, waiting for the first income. */
    private fun open(game: ActivityController<AppActivity> = Robolectric.buildActivity(AppActivity::class.java).setup()): AppActivity {
        // Tests that later pause and resume the activity pass in their own controller.
        val a = game.get()
        find(a.window.decorView, "邀请好友")!!.performClick()
        // A page without the loading view counts as not yet loaded, because null never equals
        // GONE.
        idleUntil { a.findViewById<View>(R.id.loading_view)?.visibility == View.GONE }
        return a
    }

    @Test
    fun showsIncomeAndBoundInviter() {
        // This builds the chain 20001 ← 20002 ← 20003, with the signed-in 20002 in the middle and
        // each link holding one 1.00元 record.
        user("20001", "师傅")
        user("20003", "徒弟", inviter = "20002")
        user("20002", "我", inviter = "20001")
        income("20001", "20002")
        income("20002", "20003")
        val a = open()
        // Friend count and total reward use only the record where 20002 is master: one friend and
        // 1.00元. The master line reports the 1.00元 that 20002 gave 20001.
        assertEquals("我的邀请码：20002", a.v(R.id.tv_invite_code).text)
        assertEquals("我的好友：1", a.v(R.id.tv_friend_count).text)
        assertEquals("1.00元", a.v(R.id.tv_total_reward).text)
        assertEquals("师傅", a.v(R.id.tv_master_name).text)
        assertEquals("今日已为邀请人贡献1.00元（1级好友），邀请人：师傅", a.v(R.id.tv_master_info).text.toString())
        assertEquals(View.VISIBLE, a.v(R.id.tv_master_info).visibility)
        // With an inviter bound, the fill-in entry stays hidden and loading opens no popup.
        assertEquals(View.GONE, a.v(R.id.tv_insert_code).visibility)
        assertTrue(a.supportFragmentManager.fragments.none { it is Popup })
    }

    /** No inviter: the block hides unless isShow; fill-in binds, reloads, and the reward popup leads to cash-out. */
    @Test
    fun fillInCodeBindsAndRewardGoesToCashout() {
        user("20001", "师傅")
        user("20002", "我")
        // The controller is kept so the activity can be paused and resumed, which makes the page
        // load again with the changed config.
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val a = open(controller)
        // With no inviter and BusConfStore.isShow not set, the whole master block is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_master).visibility)

        BusConfStore.isShow = true
        controller.pause().resume()
        idleUntil { a.v(R.id.tv_insert_code).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.v(R.id.tv_master_name).visibility)
        a.v(R.id.tv_insert_code).performClick()
        idle()
        assertEquals("你的邀请人", title(a))
        // Types the master's id into the input of the popup titled "你的邀请人".
        popup(a).requireView().findViewById<EditText>(R.id.invite_code_input).setText("20001")
        clickIn(a, R.id.invite_code_button)
        idleUntil { title(a) == "绑定邀请人" }
        // Cancel declines: the inviter popup goes and nothing is bound; ok binds.
        clickIn(a, R.id.cancel)
        // Cancelling the confirm popup brings back the input popup, and the server still has no
        // inviter for 20002.
        idle()
        assertEquals("你的邀请人", title(a))
        assertNull(backend.users["20002"]!!.inviterId)
        later(500)
        clickIn(a, R.id.invite_code_button)
        idleUntil { title(a) == "绑定邀请人" }
        clickIn(a, R.id.btn)
        // Confirming binds 20002 to 20001 on the server, reloads the page with the master's name
        // and shows the reward popup; LocalSpData.inviteAmount is 0 at that point.
        idleUntil { title(a) == "拜师奖励" }
        assertEquals("师傅", a.v(R.id.tv_master_name).text)
        assertEquals("20001", backend.users["20002"]!!.inviterId)
        assertEquals(0, LocalSpData.inviteAmount)

        // The reward popup's confirm switches the game to its cash-out page and returns navigation
        // to the game fragment.
        clickIn(a, R.id.tv_confirm)
        idle()
        assertEquals("openGameCashout", Plugin.currentPage.value)
        assertEquals(R.id.gameFragment, a.dest())
    }

    @Test
    fun carouselShowsItemsThreeSecondsApartAndRefetches() {
        // 甲 has two direct invitees (乙 and 我) and 乙 has one (丁), so the carousel shows 甲 with 2,
        // then 乙 with 1.
        user("20001", "甲")
        user("20003", "乙", inviter = "20001")
        user("20004", "丁", inviter = "20003")
        user("20002", "我", inviter = "20001")
        val a = open()
        val carousel = a.v(R.id.tv_carousel)
        // Robolectric runs each 0.5 s fade within one idle, moving the clock past its end.
        idleUntil { carousel.text.startsWith("“甲”邀请了2个好友") }
        // The two checks bracket the change to the second item between 2350 and 2550 ms after the
        // first wait ended.
        later(2350)
        assertTrue(carousel.text.startsWith("“甲”"))
        later(200)
        assertTrue(carousel.text.startsWith("“乙”邀请了1个好友"))
        // The nickname changes under the same lock the test uses for every read of backend, since
        // requests are served off the main thread.
        synchronized(backend) { backend.users["20001"]!!.nickname = "丙" }
        // Three more seconds trigger a new fetch that shows the renamed 丙. Exactly two carousel
        // requests means one initial load plus one refetch.
        later(3000)
        idleUntil { carousel.text.startsWith("“丙”") }
        assertEquals(2, synchronized(backend) { backend.requests.count { it.path == "earningsPage/carouselData" } })
    }

    @Test
    fun copyNavigationAndBack() {
        // 20002 has one friend, 20003, who gave 1.00元; the rule text is set for the rules page to
        // display.
        user("20003", "徒弟", inviter = "20002")
        user("20002", "我")
        income("20002", "20003")
        BusConfStore.earnPageRule = "邀请越多奖励越多"
        val a = open()
        for (id in listOf(R.id.tv_invite_code, R.id.tv_copy_code)) {
            // Blanking the clipboard first proves that each of the two views copies the code by
            // itself.
            ClipboardUtils.copy("")
            a.v(id).performClick()
            assertEquals("20002", ClipboardUtils.getText())
        }

        // Both buttons at once: only the first navigates, the second no longer starts from this page.
        a.v(R.id.tv_cashout_page).performClick()
        a.v(R.id.tv_rules_page).performClick()
        // Waits for the cash-out page's income line for 徒弟, built from the single 1.00元 record.
        idleUntil { a.shows("徒弟  +1.00元") }
        assertEquals(R.id.cashoutFragment, a.dest())
        a.v(R.id.page_back).performClick()
        idle()
        assertEquals(R.id.inviteFragment, a.dest())

        a.v(R.id.tv_rules_page).performClick()
        idle()
        assertEquals(R.id.inviteRulesFragment, a.dest())
        assertTrue(a.shows("邀请越多奖励越多"))
        a.v(R.id.page_back).performClick()
        idle()

        // With the game's current page set elsewhere, system back leaves the invite page for the
        // game fragment and the game is put back on its home page.
        Plugin.currentPage.value = "none"
        a.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.gameFragment, a.dest())
        assertEquals("openGameHome", Plugin.currentPage.value)
    }
}
