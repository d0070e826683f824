/*
 * Tests calendar reminders and permission requests. A content provider registered for the
 * com.android.calendar authority records every write. Permission requests are answered by feeding
 * a result back to the activity. One test drives the sign-in reminder from the game page, one the
 * calendar permission answers, and one the branches of checkPermissions.
 */
package com.calritec.hhhxinyi.calendar

import android.Manifest.permission.*
import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.children
import com.android.base.util.DateUtil
import com.calritec.hhhxinyi.*
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.function.helper.*
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import java.text.SimpleDateFormat
import java.util.Date
import org.cocos2dx.javascript.AppActivity
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import stubs.calendar.CalendarStandIn

class CalendarTest : AppTest() {
    /**
     * Registered under the calendar authority so CalendarHelper's writes land in its tables, which
     * the tests then read back.
     */
    private val calendar = Robolectric.setupContentProvider(CalendarStandIn::class.java, "com.android.calendar")
    private val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    private val answers = mutableListOf<Boolean>()
    /**
     * The three permissions checkPermissions asks for, in request order; applyPermission bits 1, 2
     * and 4 map to indexes 0, 1 and 2.
     */
    private val all = listOf(READ_PHONE_STATE, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE)

    /**
     * The delayed-asking switch is static, so it is turned off after each test.
     */
    @After
    fun resetSwitch() = MPermission.setDelayApplyPermission(false)

    private fun pending() = shadowOf(activity).nextStartedActivityForResult

    private fun grant(vararg p: String) = shadowOf(getApplication()).grantPermissions(*p)

    /** Answers the pending permission request; returns the names asked for. */
    private fun answer(granted: Boolean): List<String> {
        val s = pending()
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val asked = s.intent.getStringArrayExtra(names)!!
        if (granted) grant(*asked)
        // Result code -1 is RESULT_OK, and per permission 0 means granted and -1 denied; granting
        // first makes later permission checks see the grant.
        shadowOf(activity).receiveResult(s.intent, -1, Intent().putExtra(names, asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { if (granted) 0 else -1 }))
        idle()
        return asked.toList()
    }

    /** [hint] shown; 1 s later the app's settings page opens for [code]. */
    private fun assertSettings(hint: String, code: Int) {
        // No request is pending while the hint shows; the settings page comes only after the
        // delay.
        assertEquals("$hint null", "${getTextOfLatestToast()} ${pending()}")
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val s = pending()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.calritec.hhhxinyi $code", "${s.intent.action} ${s.intent.data} ${s.requestCode}")
    }

    @Test
    fun signInReminderFromGameViewThenFindAndDelete() {
        activity.findViewById<ViewGroup>(R.id.page_content).children.first { "${(it as android.widget.TextView).text}" == "签到提醒" }.performClick()
        idle()
        assertEquals(listOf(WRITE_CALENDAR, READ_CALENDAR), answer(true))
        val f = SimpleDateFormat("yyyyMMdd HH:mm")
        // Only the yyyyMMdd part, today, because both events start on the day of the call.
        val d = f.format(Date()).take(8)
        // Each event as local start and end, rule and id: 8:00-9:00 and 20:00-21:00, repeating
        // daily seven times from dayNum 7, with ids as the provider assigns them.
        assertEquals(listOf("$d 08:00 $d 09:00 FREQ=DAILY;COUNT=7 10057", "$d 20:00 $d 21:00 FREQ=DAILY;COUNT=7 10058"),
            calendar.tables.getValue("events").map { e ->
                assertTrue("${e["title"]}".endsWith("限时0.3元新人体验金"))
                listOf("dtstart", "dtend").joinToString(" ") { f.format(Date(e[it] as Long)) } + " ${e["rrule"]} ${e["_id"]}"
            })
        assertEquals("[10057, 10058] 签到提醒已开启", "${calendar.tables.getValue("reminders").map { it["event_id"] }} ${getTextOfLatestToast()}")

        var deleted = 0
        assertTrue(CalendarHelper.hasEvent(10057))
        // Deleting the same event twice runs the callback only once, since the second delete finds
        // nothing.
        repeat(2) { CalendarHelper.deleteEventWithCallback(10057) { deleted++ } }
        assertTrue(CalendarHelper.hasEvent(10058))
        CalendarHelper.deleteEvent(10058)
        // Deleting the events also removes their reminders, so the table ends empty.
        assertEquals("1 false false []", "$deleted ${CalendarHelper.hasEvent(10057)} ${CalendarHelper.hasEvent(10058)} ${calendar.tables["reminders"]}")
    }

    @Test
    fun calendarPermissionRefusedRefusedForGoodAndGranted() {
        val ask = { MPermission.requestCalendarPermission(activity) { answers += it }; idle() }
        val explain = { b: Boolean -> listOf(WRITE_CALENDAR, READ_CALENDAR).forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, b) } }
        // The first two refusals each answer false. The third, with no rationale left to show,
        // adds no answer but gives a hint and then the settings page with code 3001.
        ask(); answer(false) // the first refusal answers false
        explain(true)
        ask(); answer(false) // so does one the system would still explain
        explain(false)
        ask(); answer(false) // refused for good: no answer; message, then settings
        assertSettings("请在应用设置界面，手动打开日历权限", 3001)
        ask(); answer(true)
        // Already granted: answered true without a new request, so nothing is pending below.
        ask() // granted: answered at once
        assertEquals("null [false, false, true, true]", "${pending()} $answers")
    }

    @Test
    fun checkPermissionsBranches() {
        val check = { mj: VmMj? -> MPermission.checkPermissions(activity, mj) { answers += it }; idle() }
        val today = DateUtil.getInstance().getDayStamp()
        // Delayed asking on and handled today: no dialog.
        MPermission.setDelayApplyPermission(true)
        LocalSpData.checkPermission = today
        check(VmMj())
        assertNull(pending())
        // All three required: asked anyway; the refusal names what is missing.
        grant(WRITE_EXTERNAL_STORAGE)
        check(VmMj().apply { permNew = VmMj.PermNew(true, true, true) })
        // All three are asked even though storage is already granted.
        assertEquals(all, answer(false))
        // The hint names only phone and location, the two still missing after the refusal; the
        // request code is 3000.
        assertSettings("点击权限并打开 \"电话\"  \"位置\" 权限", 3000)
        shadowOf(getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE)
        // Handled yesterday: asks; refusing nothing required answers and stamps today.
        LocalSpData.checkPermission = today - 1
        check(VmMj())
        assertEquals(all, answer(false))
        assertEquals(listOf(false, false, today), answers + LocalSpData.checkPermission)
        // finalApply asks exactly what applyPermission names.
        MPermission.setDelayApplyPermission(false)
        // Bits select phone, location and storage as in all; for example 5 asks phone and storage.
        // With no bit set no request is made, yet the callback still answers false.
        for (bits in 0..7) {
            check(VmMj().apply {
                applyPermissionOpen = true
                applyPermission.phone = bits and 1 != 0
                applyPermission.location = bits and 2 != 0
                applyPermission.storage = bits and 4 != 0
            })
            if (bits == 0) assertNull(pending()) else assertEquals(all.filterIndexed { i, _ -> bits shr i and 1 != 0 }, answer(false))
            assertFalse(answers.last())
        }
        // A granted request answers true; once all three are held, a null config is answered true
        // at once.
        check(VmMj().apply { applyPermissionOpen = true; applyPermission.phone = true })
        answer(true)
        grant(*all.toTypedArray())
        check(null) // all granted: at once
        assertEquals("null [true, true]", "${pending()} ${answers.takeLast(2)}")
    }
}
