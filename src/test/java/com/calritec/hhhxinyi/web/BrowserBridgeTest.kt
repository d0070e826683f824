package com.calritec.hhhxinyi.web

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.api.service.AdService
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.function.helper.RequestSigner
import com.calritec.hhhxinyi.bus.net.remote.base.NoopObserver
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.calritec.hhhxinyi.ui.launch.LaunchGuard
import com.coohua.adsdkgroup.core.AdSdk
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

class BrowserBridgeTest : AppTest() {
    /**
     * Captured when the test instance is built, before signIn replaces it, so that resetAds can
     * restore it.
     */
    private val appId = AdSdk.appId

    @Before
    fun signIn() {
        // Registers user 40001 under its id and the key k_40001; the key's suffix becomes the
        // stored user id, which the video report and the customer-service link must carry.
        BackendStandIn.User("40001").also { backend.users[it.id] = it; backend.usersByKey["k_40001"] = it }
        UserData.setAccessKeyAndUserId("k_40001")
        // As the app's start does (SdkInitializer); ids are the stored config's.
        AdSdk.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID")
    }

    @After
    fun resetAds() {
        // AdSdk is a process-wide object, so switches left on would make later tests' loads or
        // shows fail.
        AdSdk.failLoad = false
        AdSdk.failShow = false
        AdSdk.init(RuntimeEnvironment.getApplication(), appId)
    }

    private fun page(intent: Intent = Intent().putExtra("url", backend.url + "page")) =
        Robolectric.buildActivity(BrowserManorActvity::class.java, intent).setup().get()

    /**
     * The page's WebView is assumed to be the content view's first child.
     */
    private val BrowserManorActvity.web get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    /** Plays the page: posts a message to the bridge; the answer given to onAppCallback, or null. */
    private fun BrowserManorActvity.ask(func: String, vararg params: Pair<String, Any>): String? {
        // Kept to compare by identity: if no new script was evaluated, the same String is still
        // there and ask returns null.
        val before = shadowOf(web).lastEvaluatedJavascript
        (shadowOf(web).getJavascriptInterface("android") as BrowserManorActvity.Bridge)
            .postMessage(Gson().toJson(mapOf("func" to func, "params" to params.toMap())))
        idle()
        val js = shadowOf(web).lastEvaluatedJavascript
        return if (js === before) null else js.removePrefix("javascript:onAppCallback('").removeSuffix("')")
    }

    @Test
    fun bridgeOpensPagesAndClosesItself() {
        val a = page()
        assertEquals(backend.url + "page", shadowOf(a.web).lastLoadedUrl)
        // open-web gives no callback; it starts a new page with the url as an extra.
        assertNull(a.ask("open-web", "url" to "https://h5.example/a"))
        assertEquals("https://h5.example/a", nextStarted(a).getStringExtra("url"))
        a.ask("open-web-no-actionbar", "url" to "https://h5.example/b")
        nextStarted(a).run {
            assertEquals("https://h5.example/b", getStringExtra("url"))
            assertFalse(getBooleanExtra("showActionbar", true))
        }
        // Both do nothing in the code: no answer, no page.
        assertNull(a.ask("popAdNoCD", "gold" to "10"))
        assertNull(a.ask("add_bless_overlay"))
        // Neither of the two calls above started a page.
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
        a.ask("closeCurPage")
        assertTrue(a.isFinishing)
    }

    @Test
    fun shareBlackBoxAndInstalledApps() {
        val a = page()
        a.ask("callShareChannel", "channel" to "moment")
        // Without com.tencent.mm installed, sharing only shows a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        a.ask("callShareChannel", "channel" to "moment")
        // The share is started from the application rather than from the page, with scene 1 for
        // the moment channel.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.run {
            assertEquals("com.tencent.mm", component!!.packageName)
            assertEquals(1, getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        }
        assertEquals("default", a.ask("getBlackBox"))
        // pkgNames must be a JSON array inside a string; each name maps to "1" if it is installed
        // and "0" if not.
        assertEquals(mapOf("com.tencent.mm" to "1", "no.such.app" to "0"), Gson().fromJson(
            a.ask("appsIsInstalled", "pkgNames" to "[\"com.tencent.mm\",\"no.such.app\"]"), Map::class.java))
        // A JSON object string, or a real list instead of a string, both answer error.
        assertEquals("error", a.ask("appsIsInstalled", "pkgNames" to "{\"a\":1}"))
        assertEquals("error", a.ask("appsIsInstalled", "pkgNames" to listOf("com.tencent.mm")))
    }

    @Test
    fun videoAndFeedAdsAnswerAndReportReward() {
        val a = page()
        // videoAd answers success at once and shows the toast parameter; the reward report is sent
        // later.
        assertEquals("success", a.ask("videoAd", "posName" to "p1", "friend" to "1", "type" to "1", "toast" to "加载中"))
        assertEquals("加载中", ShadowToast.getTextOfLatestToast())
        // The report is written off the main thread, so it is polled under the backend's lock
        // until one arrives.
        idleUntil { synchronized(backend) { backend.videoReports.isNotEmpty() } }
        val r = backend.videoReports.single()
        assertEquals("40001", r["userId"])
        assertEquals(listOf("true", "true", "false", "true", "true", "false", "false"),
            listOf("friend", "rate", "water", "scheduled", "signVideo", "txVideo", "dailyTx").map { r[it] })
        assertEquals("success", a.ask("screenAdsCallBack", "posName" to "feed1"))
    }

    @Test
    fun adErrorsAnswerError() {
        val a = page()
        // With failLoad set every AdSdk load fails, so each call answers error and the video path
        // shows its toast.
        AdSdk.failLoad = true
        assertEquals("error", a.ask("videoAdCallback", "posName" to "p1"))
        assertEquals("视频溜走了，请稍后再试！", ShadowToast.getTextOfLatestToast())
        assertEquals("error", a.ask("screenAdsCallBack", "posName" to "feed1"))
        // Without a posName the call also answers error.
        assertEquals("error", a.ask("screenAdsCallBack"))
        AdSdk.failLoad = false
        AdSdk.failShow = true
        // A load that succeeds but whose show fails also answers error, and no ad/lookVideo reward
        // is requested.
        assertEquals("error", a.ask("videoAdCallback", "posName" to "p1"))
        idle()
        assertTrue(backend.requests.none { it.path == "ad/lookVideo" })
    }

    @Test
    fun fetchLookVideoAdSignsNum() {
        // from and to bracket the call in whole seconds; the signature uses a timestamp taken
        // inside the call, so every second in that range is tried below.
        val from = System.currentTimeMillis() / 1000
        AdService.getInstance().fetchLookVideoAd(mapOf("num" to 7, "scene" to "box")).subscribe(NoopObserver())
        val to = System.currentTimeMillis() / 1000
        idleUntil { synchronized(backend) { backend.videoReports.isNotEmpty() } }
        val r = backend.videoReports.single()
        assertEquals("7" to "box", r["num"] to r["scene"])
        assertTrue((from..to).any { RequestSigner.sign("7", it.toString()) == r["sign"] })
        // Both failures are thrown by the call itself, before any subscribe: a missing num gives
        // NullPointerException, and a num that is not an Int gives ClassCastException.
        assertThrows(NullPointerException::class.java) { AdService.getInstance().fetchLookVideoAd(mapOf("n" to 7)) }
        assertThrows(ClassCastException::class.java) { AdService.getInstance().fetchLookVideoAd(mapOf("num" to "7")) }
    }

    @Test
    fun launchGuardOpensCustomerService() {
        val host = page()
        // No kfUrl stored: the page opens without a url and closes itself.
        LaunchGuard().launchIfAlive(host)
        // The page built from the intent the guard fired finishes at once because it has no url.
        assertTrue(page(nextStarted(host)).isFinishing)
        BusConfStore.kfUrl = backend.url + "kf"
        LaunchGuard().launchIfAlive(host)
        val intent = nextStarted(host)
        // The url carries userId, product and version as query parameters, and without them it is
        // the stored kfUrl.
        val url = Uri.parse(intent.getStringExtra("url"))
        assertEquals(backend.url + "kf", url.buildUpon().clearQuery().build().toString())
        assertEquals(listOf("40001", "hhhxinyi", "1.0.2"), listOf("userId", "product", "version").map { url.getQueryParameter(it) })
        assertEquals(3, intent.getIntExtra("type", 0))
        val kf = page(intent)
        assertEquals(url.toString(), shadowOf(kf.web).lastLoadedUrl)
        // The page uses the url's host as its action bar title.
        assertEquals(url.host, kf.actionBar!!.title)

        host.finish()
        // Once the host is finishing, the guard starts nothing, even after idling.
        LaunchGuard().launchIfAlive(host)
        idle()
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
