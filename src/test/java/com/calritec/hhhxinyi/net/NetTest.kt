/*
 * Tests the network layer against the backend. First, service calls made without a page or caller
 * must send the expected paths, parameters and common headers. Then the tests check how
 * BaseMRepository.apiFlow, BaseMViewModel.launchUI and ErrorHandler turn results and failures into
 * values, toasts, error codes and a logout. Service calls return RxJava Observables, which await
 * subscribes to while driving the main looper until a value arrives. PageLifecycleHelper is reset
 * after each test so a logout triggered here can happen again in later tests.
 */
package com.calritec.hhhxinyi.net

import com.android.base.net.BaseResponse
import com.android.base.net.exception.ApiException
import com.calritec.hhhxinyi.*
import com.calritec.hhhxinyi.api.service.*
import com.calritec.hhhxinyi.appinfo.*
import com.calritec.hhhxinyi.bus.function.helper.PageLifecycleHelper
import com.calritec.hhhxinyi.bus.net.remote.base.ErrorHandler
import com.calritec.hhhxinyi.sys.net.*
import io.reactivex.Observable
import java.net.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

class NetTest : AppTest() {
    @After
    fun rearmLogout() = PageLifecycleHelper.reset()

    /**
     * Returns the value set by the subscription, idling the main looper until it is non-null; an
     * Observable that never emits keeps idleUntil waiting.
     */
    private fun <T : Any> await(call: Observable<T>): T {
        var a: T? = null
        call.subscribe { a = it }
        idleUntil { a != null }
        return a!!
    }

    private val toast get() = ShadowToast.getTextOfLatestToast()

    @Test
    fun callsWithoutCallerSendTheirParametersAndHeaders() {
        // These device values come back at the end as the deviceId and oaid headers and as a gps
        // header of 31.2,121.5.
        AppInfoStore.deviceId = "dev"
        AppInfoStore.oaid = "oa"
        AppInfoStore.lat = 31.2
        AppInfoStore.lon = 121.5
        // Registers through the real service and signs in with the returned key, so every later
        // request carries accessKey and userId.
        UserData.setAccessKeyAndUserId(await(UserService.getInstance().registerUser().map { it!!.accessKey!! }))
        val me = UserData.userId
        synchronized(backend) {
            // Friend 9 of the signed-in user gave 150, which both the income list and the carousel
            // report as 1.50.
            backend.users["9"] = BackendStandIn.User("9").apply { inviterId = me; nickname = "友" }
            backend.incomeRecords.add(BackendStandIn.IncomeRecord(me, "9", 150, System.currentTimeMillis()))
        }
        val app = AppService.getInstance()
        await(app.fetchCity())
        await(app.reportDsp(null, "src"))
        // The device status result is a map whose risky entry is false.
        assertEquals(false, (await(app.fetchDeviceStatus("dev", 4)).result as Map<*, *>)["risky"])
        await(app.fetchDeviceSubStatus("dev", 4, 9))
        // A null device id leaves did out of the parameters, as the sixth expected line shows.
        await(app.fetchDeviceSubStatus(null, 3, 9))
        await(app.fetchOpenAppInfo())
        assertEquals("友 1.50", await(UserService.getInstance().fetchIncomeRecords(1, 20)).single().let { "${it.nickname} ${it.amount}" })
        assertEquals("用户$me 1 1.50", await(FriendService.getInstance().fetchCarousel()).single().let { "${it.name} ${it.inviteCount} ${it.reward}" })

        // The requests are copied under the lock so the comparison works on a stable snapshot.
        val requests = synchronized(backend) { backend.requests.toList() }
        // Every request must carry these three parameters; they are then removed so each printed
        // line shows only what is specific to the call.
        val base = mapOf("appId" to "102", "pkgId" to "1", "oaid" to "oa")
        val dev = "os=android, product=hhhxinyi"
        // One line per request in send order, with keys sorted; $dev holds the os and product pair
        // that sorting places between dtype and subDType or userId.
        assertEquals("""user/register {}
            |sf/ip/getCity {product=hhhxinyi}
            |report {ocpcDeviceId=dev, os=android, product=src, sourceProduct=hhhxinyi}
            |sf/rk/cs {did=dev, dtype=4, $dev, userId=$me}
            |sf/rk/cs {did=dev, dtype=4, $dev, subDType=9, userId=$me}
            |sf/rk/cs {dtype=3, $dev, userId=$me}
            |app/open {appVersion=1.0.2}
            |earningsPage/contributeRecordList {pageIndex=1, pageSize=20}
            |earningsPage/carouselData {}""".trimMargin(), requests.joinToString("\n") {
            assertEquals(base, it.params.filterKeys { k -> k in base })
            "${it.path} ${(it.params - base.keys).toSortedMap()}"
        })
        // drop(1) skips user/register, sent before a key existed. For all the other requests,
        // distinct() collapsing to one line proves the headers were identical.
        val keys = "deviceId channel pkg pkgId appId oaid gps accessKey product appVersion os bs".split(" ")
        assertEquals(listOf("dev normal com.calritec.hhhxinyi 1 102 oa 31.2,121.5 ${UserData.accessKey} hhhxinyi 1.0.2 android default"),
            requests.drop(1).map { r -> keys.joinToString(" ") { r.headers[it]!! } }.distinct())
    }

    @Test
    fun apiFlowLaunchUiAndErrorMessages() {
        // flow collects apiFlow's values into got. A null show picks the overload whose error
        // callback records codes; otherwise show is passed on as the flag.
        val repo = BaseMRepository()
        val got = mutableListOf<Any?>()
        val codes = mutableListOf<Int>()
        val flow = { call: suspend () -> BaseResponse<String>, show: Boolean? ->
            runBlocking { (if (show == null) repo.apiFlow(call) { codes += it.getCode() } else repo.apiFlow(call, show)).collect { got += it } }
        }
        // Of five calls only the success emits 结果. The connect failure toasts the network message,
        // the silent timeout shows nothing, and the callback overload receives 7 and 1003.
        flow({ BaseResponse(0, "ok", "结果") }, true)
        flow({ throw ConnectException() }, true)
        assertEquals("当前网络不可用，请检查网络连接", toast)
        flow({ throw SocketTimeoutException() }, false) // silent
        flow({ BaseResponse(7, "拒绝", null) }, null)
        flow({ throw SocketTimeoutException() }, null)
        assertEquals("当前网络不可用，请检查网络连接 [结果] [7, 1003]", "$toast $got $codes")

        val vm = object : BaseMViewModel() {}
        // A failure with code 1000 and no message lands in vm.error and toasts the generic failure
        // text.
        vm.launchUI { throw ApiException(1000, null) }
        idle()
        assertEquals("1000 获取数据失败，请稍后再试", "${vm.error.value!!.getCode()} $toast")
        // With false no toast appears, yet error records 9. The custom handler gets 8, so error
        // stays at 9 and the toast is still the one from 1000.
        vm.launchUI(false) { throw ApiException(9, "忙") }
        vm.launchUI({ codes += (it as ApiException).getCode() }) { throw ApiException(8, "x") }
        vm.launchUI { got += "块" }
        idle()
        assertEquals("9 获取数据失败，请稍后再试 8 块", "${vm.error.value!!.getCode()} $toast ${codes.last()} ${got.last()}")

        // For 1001, handleApiException returns true and toasts a network text; for 5 it returns
        // false and shows the server's own message 忙.
        assertEquals("true 网络错误，请稍后重试 false 忙", listOf(1001, 5).joinToString(" ") { "${ErrorHandler.handleApiException(ApiException(it, "忙"))} $toast" })
        val shown = ShadowToast.shownToastCount()
        // 1004 is handled as well; the toast count is noted first to prove the 401 path adds no
        // toast.
        assertTrue(ErrorHandler.handleApiException(ApiException(1004, "x")))
        // A 401 from the server logs out once, without a toast, and opens the login page.
        UserData.setAccessKeyAndUserId("tok_1")
        // Two 401 responses clear the key to empty and add no toast. The first nextStartedActivity
        // is LoginActivity and the second is null, so the login page opened once.
        repeat(2) { flow({ BaseResponse(401, "无效", null) }, true) }
        val app = shadowOf(getApplication())
        assertEquals("$shown  LoginActivity null", "${ShadowToast.shownToastCount()} ${UserData.accessKey} " +
            "${app.nextStartedActivity.component!!.className.substringAfterLast('.')} ${app.nextStartedActivity}")
    }
}
