/*
 * Opens AppActivity and taps the "调试页面" entry to reach easterAggFragment. The debug page must show
 * stored config and identity values. Its switches and environment buttons must write both the live
 * setting and LocalSpData, tapping a key field must copy it, and the ad preview buttons must
 * change the preview's content and size. When the page is opened again, its switch states are
 * restored. Afterwards the ad log switch and the network environment are put back to off and
 * production.
 */
package com.calritec.hhhxinyi.pop

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.android.base.net.NetEnv
import com.android.base.util.Logger
import com.android.base.utils.ClipboardUtils
import com.android.base.utils.ScreenUtils
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.page.PopTestActivity
import com.coohua.adsdkgroup.config.AdSdkLog
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** The debug page, opened from the game page's "调试页面" entry in AppActivity. */
class EasterAggTest : AppTest() {

    @After
    fun resetSwitches() {
        AdSdkLog.enabled = false
        NetEnv.setEnv("production")
    }

    @Test
    fun debugPage() {
        // Values the page should show; env dev should leave the dev button selected.
        BusConfStore.earnPageRule = "规则X"
        UserData.setAccessKeyAndUserId("tok_10001")
        UserData.wxCode = "wx-1"
        AppInfoStore.oaid = "oaid-1"
        NetEnv.setEnv("dev")
        val act = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val root = act.window.decorView
        fun <V : View> v(id: Int) = root.findViewById<V>(id)
        fun text(id: Int) = v<TextView>(id).text.toString()
        fun tap(id: Int) = v<View>(id).performClick().also { idle() }
        // The entry is found by its text, and single() fails if the text appears zero times or
        // more than once.
        fun openPage() {
            val found = ArrayList<View>()
            root.findViewsWithText(found, "调试页面", View.FIND_VIEWS_WITH_TEXT)
            found.single().performClick(); idle()
        }
        val nav = (act.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController
        openPage()
        assertEquals(R.id.easterAggFragment, nav.currentDestination!!.id)

        assertTrue(text(R.id.tv_bus_conf).contains("规则X"))
        assertEquals("AccessKey：tok_10001", text(R.id.tv_access_key))
        assertEquals("WxCode：wx-1", text(R.id.tv_wx_code))
        assertTrue(text(R.id.tv_oaid).startsWith("OAID:oaid-1"))
        assertTrue(text(R.id.tv_device_info).contains("YOUR_SPLASH_ID"))
        assertTrue(v<View>(R.id.tv_env_dev).isSelected)

        // Each switch turns on the in-memory flag and the stored preference together.
        tap(R.id.switch_debug)
        assertTrue(Logger.enabled && LocalSpData.isShowAppLog)
        tap(R.id.switch_ad_log)
        assertTrue(AdSdkLog.enabled && LocalSpData.isShowAdLog)

        // Choosing production stores it and applies it to NetEnv at once.
        tap(R.id.tv_env_production)
        assertEquals("production", LocalSpData.apiEnv)
        assertEquals("production", NetEnv.getEnv())

        // Tapping a key field copies its raw value without the label, and confirms with the 复制成功
        // toast.
        tap(R.id.tv_access_key)
        assertEquals("tok_10001", ClipboardUtils.getText()); assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        tap(R.id.tv_wx_code)
        assertEquals("wx-1", ClipboardUtils.getText())

        // The text button puts a TextView reading 测试 into the preview as its first child.
        val ad = v<android.view.ViewGroup>(R.id.ad_view)
        tap(R.id.btn_ad_text)
        assertEquals("测试", (ad.getChildAt(0) as TextView).text.toString())
        tap(R.id.btn_ad_size)
        val w = ScreenUtils.getScreenWidth()
        // The size button makes the preview screen-wide at 11/16 of that width; a 1080 px screen
        // gives 742 after truncation.
        assertEquals(w, ad.layoutParams.width); assertEquals((w * 11f / 16).toInt(), ad.layoutParams.height)

        // This button opens PopTestActivity, the page PopupsTest drives.
        tap(R.id.btn_pop_test)
        assertEquals(PopTestActivity::class.java.name, nextStarted(act).component!!.className)

        // Back returns to the game. Reopening rebuilds the page, whose switches read back as on
        // from LocalSpData.
        act.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(R.id.gameFragment, nav.currentDestination!!.id)
        openPage()
        assertTrue(v<android.widget.Switch>(R.id.switch_debug).isChecked && v<android.widget.Switch>(R.id.switch_ad_log).isChecked)
    }
}
