/*
 * Checks the events the app sends through the SensorsData SDK. Each test sets up a Wi-Fi device,
 * restarts the SDK and triggers events. It then reads back the batches posted to the backend and
 * compares each event's own properties and the shared ones. Events are read by polling, with a
 * flush now and then, because they are posted from other threads.
 */
package com.calritec.hhhxinyi.analytics

import android.content.Intent
import android.net.ConnectivityManager
import android.os.BatteryManager.*
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.appinfo.*
import com.calritec.hhhxinyi.bus.function.helper.analytics.*
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.cocos2dx.javascript.AppActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class AnalyticsTest : AppTest() {
    /**
     * Keys added to every event, in the order the first test checks their values; own() leaves
     * them out.
     */
    private val common = "userId channel imei is_charging battery_level is_anonymity area lat lon product oaid".split(" ")

    @Before
    fun startSdk() {
        // A device on Wi-Fi, with the install-time network permission.
        shadowOf(getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE")
        val cm = getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(1) }
        // Transport type 1 is TRANSPORT_WIFI, set on the active network so the SDK sees a
        // connected Wi-Fi device.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // SensorsData keeps one instance per application, SdkInitializer starts it once per process:
        // each test has a new application, so the init runs again.
        SdkInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        SdkInitializer.init()
    }

    /** Flushes the SDK until the events posted to the stand-in satisfy [done]; answers them. */
    private fun events(done: (List<JSONObject>) -> Boolean): List<JSONObject> {
        var list = emptyList<JSONObject>()
        var n = 0
        idleUntil {
            // Each post body is a JSON array of events, and all bodies are flattened into one
            // list; the copy is made under the backend's lock because posts are recorded while the
            // test reads.
            list = synchronized(backend) { backend.sensorsPosts.toList() }.flatMap { JSONArray(it).let { a -> List(a.length()) { a.getJSONObject(it) } } }
            // The flush runs on the first failed check and then on every 20th, so pending events
            // go out without a flush on every 10 ms poll.
            done(list).also { if (!it && n++ % 20 == 0) SensorsDataAPI.sharedInstance(getApplication()).flush() }
        }
        return list
    }

    private val JSONObject.props get() = getJSONObject("properties")

    /** "event {own properties}": those neither common nor the SDK's. */
    private fun JSONObject.own() = getString("event") + " " + props.keys().asSequence()
        .filter { it[0] != '$' && it !in common }.associateWith { props.get(it) }

    @Test
    fun gameViewReportsItsPageWithTheCommonProperties() {
        UserData.setAccessKeyAndUserId("tok_10001")
        UserData.wxCode = "wx"
        UserData.isRestricted = false
        AppInfoStore.deviceId = "dev-1"
        AppInfoStore.oaid = "oaid-1"
        AppInfoStore.lat = 31.2
        AppInfoStore.lon = 121.5
        getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(EXTRA_STATUS, BATTERY_STATUS_CHARGING).putExtra(EXTRA_LEVEL, 40).putExtra(EXTRA_SCALE, 100))
        Robolectric.buildActivity(AppActivity::class.java).setup()
        // Building the activity must produce exactly one event, the game page view.
        val page = events { it.any() }.single()
        assertEquals("AppPageView {page_name=游戏}", page.own())
        // Values in common's order: user id 10001 from the token after tok_, channel normal, imei
        // dev-1, charging at 40 of 100, anonymity 1 with a WeChat code, area 0 while unrestricted.
        assertEquals("[10001, normal, dev-1, true, 40, 1, 0, 31.2, 121.5, hhhxinyi, oaid-1]", "${common.map { page.props.get(it) }}")
    }

    @Test
    fun eachReporterCallSendsItsEvent() {
        AppInfoStore.locked = true
        AppInfoStore.lat = 31.2
        with(StatsReporter) {
            trackElementClick("页", "钮")
            trackElementClickWithUri("页", "钮", "u")
            trackPageView("日志")
            trackPage("页")
            trackPageWithUri("页", "u")
            trackStatus("页", "态")
            trackAppUse(1, 3, 2)
            trackUserEvent(5)
            trackStartup()
        }
        // Nine calls give nine events, compared sorted so the order of posting does not matter.
        val sent = events { it.size >= 9 }
        assertEquals("""AppClick {element_page=页, element_name=钮, element_uri=u}
            |AppClick {element_page=页, element_name=钮}
            |AppPageView {extend1=日志}
            |AppPageView {page_name=页, element_uri=u}
            |AppPageView {page_name=页}
            |AppStatus {element_page=页, element_name=态}
            |AppUse {begin_time=1, end_time=3, minus=2}
            |Startup {extend1=true, extend2=4.2.8}
            |eruser {extend1=5}""".trimMargin(), sent.map { it.own() }.sorted().joinToString("\n"))
        // Located while restricted (the default): area 1; no WeChat code: is_anonymity 0.
        assertEquals(setOf("1 0"), sent.map { "${it.props["area"]} ${it.props["is_anonymity"]}" }.toSet())
    }

    @Test
    fun disabledChannelSendsNothing() {
        AppInfoStore.channel = "silent"
        // Both the report call and the direct send happen under the silent channel; idling lets
        // anything queued leave before the channel is switched back.
        StatsReporter.trackPage("静默")
        TrackEvent.create("AppStatus").send(true)
        idle()
        AppInfoStore.channel = "normal"
        StatsReporter.trackPage("标记")
        // Waiting for the later event and finding only it shows that nothing was sent while the
        // channel was silent.
        val sent = events { l -> l.any { it.props.optString("page_name") == "标记" } }
        assertEquals(listOf("AppPageView {page_name=标记} 2"), sent.map { it.own() + " " + it.props["area"] }) // area 2: no location
    }
}
