package com.calritec.hhhxinyi.realname

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.bus.page.PopTestActivity
import com.calritec.hhhxinyi.sys.utils.idcard.IDCardInfoExtractor
import com.calritec.hhhxinyi.sys.utils.idcard.IdCardValidator
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

class IDCardInputTest : AppTest() {

    /** A number born on [birth] (yyyyMMdd) with its GB 11643 check character. */
    private fun id(birth: String, area: String = "110105") = "$area${birth}123".let { b ->
        val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        // Builds the 17-character body as area + birth + "123", weights each digit and takes the
        // character at index (weighted sum mod 11); for the default area and 19900307 the sum is
        // 190, 190 mod 11 = 3, so adult ends in '9'.
        b + "10X98765432"[(0..16).sumOf { (b[it] - '0') * w[it] } % 11]
    }

    /** The date [years] years and [days] days from today as yyyyMMdd. */
    private fun day(years: Int, days: Int = 0) = Calendar.getInstance().run {
        // Years are added before days, so day(-18, 1) is tomorrow's date 18 years back, and
        // someone born then is still 17.
        add(Calendar.YEAR, years); add(Calendar.DAY_OF_MONTH, days)
        SimpleDateFormat("yyyyMMdd", Locale.US).format(time)
    }

    private val adult = id("19900307")
    private lateinit var a: PopTestActivity

    /** Signs a user in, opens the pop-test page and clicks its IDCardInput button; the popup's view. */
    private fun open(push: Boolean): View {
        BackendStandIn.User("30001").also { backend.users[it.id] = it; backend.usersByKey["k_30001"] = it }
        UserData.setAccessKeyAndUserId("k_30001")
        a = Robolectric.buildActivity(PopTestActivity::class.java).setup().get()
        // Assumes a fixed layout: the content view's first child holds, as its own first child,
        // the list of buttons, and every child of that list must be a Button or the cast fails.
        val list = (a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        (0 until list.childCount).map { list.getChildAt(it) as Button }
            .single { it.text == "IDCardInput push=$push" }.performClick()
        // Lets the click's posted work run, so the popup fragment exists before popup(a) is asked
        // for its view.
        idle()
        return popup(a).requireView()
    }

    private fun shown() = a.supportFragmentManager.fragments.any { (it as? Popup)?.isShowing() == true }
    private fun View.et(id: Int) = findViewById<EditText>(id)
    private fun View.fill(name: String, id: String) {
        et(R.id.et_name).setText(name); et(R.id.et_id_card_num).setText(id)
    }
    /**
     * If the click shows no new toast, ShadowToast still returns the previous one, so callers
     * compare against messages that change from step to step.
     */
    private fun View.submit(): String? {
        findViewById<View>(R.id.tv_bt_push).performClick(); idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun matchedCheckClosesPopup() {
        // Logging is turned on so that the last assertion proves the ID number stays out of the
        // logs even while they are written.
        App.setShowLog(true)
        val v = open(true)
        v.fill("张三", adult)
        v.submit()
        // The backend answers asynchronously, so the test waits until no Popup fragment is showing
        // before it reads the toast.
        idleUntil { !shown() }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        backend.realNameChecks.single().run { assertEquals("张三" to adult, name to idCard); assertTrue(success) }
        assertTrue(ShadowLog.getLogs().none { adult in it.msg })
    }

    @Test
    fun withoutPushAdultIsAcceptedLocally() {
        val v = open(false)
        v.fill("李四", adult)
        assertEquals("实名认证成功", v.submit())
        assertFalse(shown())
        assertTrue(LocalSpData.realIdCard)
        assertTrue(backend.requests.none { it.path == "user/realName" })
    }

    /** Name filter, clear buttons, active look, empty-field errors, bad number, age 18 boundary. */
    @Test
    fun inputRulesAndErrors() {
        val v = open(false)
        val name = v.et(R.id.et_name)
        val push = v.findViewById<TextView>(R.id.tv_bt_push)
        // The filter drops the Latin letter, the space, the digit and the lone radical, leaving
        // only the two characters.
        name.setText("张a三 氵1")
        assertEquals("张三", name.text.toString())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.clear_name).visibility)
        // The submit button only looks active (selected) once both fields hold text.
        assertFalse(push.isSelected)
        v.et(R.id.et_id_card_num).setText(adult)
        assertTrue(push.isSelected)
        v.findViewById<View>(R.id.clear_name).performClick()
        assertEquals("", name.text.toString())
        assertEquals(View.GONE, v.findViewById<View>(R.id.clear_name).visibility)
        assertFalse(push.isSelected)
        // Input made only of rejected characters ends up empty, so the clear button stays hidden.
        name.setText("ab")
        assertEquals("", name.text.toString())
        assertEquals(View.GONE, v.findViewById<View>(R.id.clear_name).visibility)
        assertFalse(push.isSelected)
        assertEquals("请填写姓名", v.submit())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tv_error_name).visibility)
        name.setText("张三")
        // Typing again hides the error as INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.tv_error_name).visibility)
        v.findViewById<View>(R.id.clear_id).performClick()
        assertEquals("请填写身份证号码", v.submit())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tv_error_id).visibility)

        // Swaps the check character for a wrong one: adult ends in '9', so it becomes '0'.
        v.fill("张三", adult.dropLast(1) + (if (adult.last() == '0') '1' else '0'))
        assertEquals("证件号码有误，未完成实名认证", v.submit())
        // Someone born tomorrow 18 years ago is 17 and is refused, and the popup stays open;
        // someone born today 18 years ago passes.
        v.fill("张三", id(day(-18, 1)))
        assertEquals("未成年用户限制使用～", v.submit())
        assertTrue(shown())
        v.fill("张三", id(day(-18)))
        assertEquals("实名认证成功", v.submit())
    }

    @Test
    fun idNumberRules() {
        val v = IdCardValidator()
        assertTrue(v.isValid("11010519491231002X"))
        // A lower-case x as the check character is accepted like X.
        assertTrue(v.isValid("11010519491231002x"))
        assertFalse(v.isValid("110105194912310021"))
        assertFalse(v.isValid("11010519491231002"))
        // The check character is correct in each of these numbers, so only the birth date decides:
        // an impossible day, month 13, 29 February in a non-leap year, or a date after today.
        assertFalse(v.isValid(id("19490231")))
        assertFalse(v.isValid(id("19491301")))
        assertTrue(v.isValid(id("20000229")))
        assertFalse(v.isValid(id("19490229")))
        assertFalse(v.isValid(id(day(0, 1))))
        assertTrue(v.isValid(id(day(0))))
        // The date and check character are valid, but this area code is refused.
        assertFalse(v.isValid(id("19900307", "910105")))
        assertEquals(18, IDCardInfoExtractor(id(day(-18))).getAge())
        assertEquals(17, IDCardInfoExtractor(id(day(-18, 1))).getAge())
        // Input too short to hold a birth date gives -1 instead of throwing.
        assertEquals(-1, IDCardInfoExtractor("123").getAge())
    }

    @Test
    fun refusedMatchLocksButtonFor16Seconds() {
        backend.refuseRealName = true
        val v = open(true)
        val push = v.findViewById<TextView>(R.id.tv_bt_push)
        v.fill("张三", adult)
        v.submit()
        // Waits until the refusal disables the button; the countdown starts at 16s and ticks once
        // a second on the main looper.
        idleUntil { !push.isEnabled }
        assertEquals("姓名与身份证号不匹配", ShadowToast.getTextOfLatestToast())
        assertEquals("16s", push.text)
        assertFalse(push.isSelected)
        // After 15 virtual seconds one tick remains; the 16th restores the label and re-enables
        // and reselects the button, and the popup has stayed open throughout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("1s", push.text)
        assertFalse(push.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("提交", push.text)
        assertTrue(push.isEnabled && push.isSelected)
        assertTrue(shown())
    }
}
