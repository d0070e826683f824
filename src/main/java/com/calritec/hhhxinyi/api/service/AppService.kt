/*
 * Wraps app-level requests behind a singleton built on the first getInstance call: the city
 * lookup, the DSP report, the device status checks and the open-app config. Each method gets an
 * AppApi proxy from createService, fills a ParamsBuilder map and applies the shared RxUtil
 * transformer last. The methods differ in how much of the envelope reaches the caller. fetchCity
 * and fetchOpenAppInfo unwrap it with ResponseDataFunc, the two status queries pass it through
 * ResponseCheckFunc and still return BaseResponse, and reportDsp returns the raw response.
 * fetchCity and the status queries use fixed absolute URLs, so they ignore the EnvConfig base URL
 * that the other two calls use.
 */
package com.calritec.hhhxinyi.api.service

import com.android.base.application.AppConfig
import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.VmCheckCity
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.UserData
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * App-related service.
 */
class AppService private constructor() : ApiClient() {

    companion object {
        fun getInstance(): AppService = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = AppService()
    }

    /**
     * App-related API endpoints.
     */
    @JvmSuppressWildcards
    private interface AppApi {
        @GET
        fun getStatus(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<Any>>

        /**
         * The report is sent as a GET, so its fields travel in the query string, not in a body.
         */
        @GET
        fun postReport(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<Any>>

        @GET
        fun getCity(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmCheckCity>>

        @FormUrlEncoded
        @POST
        fun getOpenAppInfo(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @FieldMap params: Map<String, Any>
        ): Observable<BaseResponse<VmMj>>
    }

    /**
     * Fetch current city.
     */
    fun fetchCity(): Observable<VmCheckCity> {
        val api = createService(AppApi::class.java)
        return api.getCity(
            "https://backend.example/sf/ip/getCity",
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("appId", AppConfig.get().getAppId())
                put("pkgId", AppConfig.get().getPkgId())
                put("product", AppConfig.get().getProduct())
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Report DSP.
     */
    fun reportDsp(dataId: String?, reportSource: String?): Observable<BaseResponse<Any>> {
        val api = createService(AppApi::class.java)
        return api.postReport(
            ApiClient.withBaseUrl("report"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("dsp", dataId)
                put("product", reportSource)
                put("os", "android")
                // The device id is read from the shared AppInfoStore and sourceProduct from
                // AppConfig, while product carries the caller's reportSource.
                put("ocpcDeviceId", AppInfoStore.deviceId)
                put("sourceProduct", AppConfig.get().getProduct())
            }.build()
        ).compose(RxUtil.schedulerHelper())
    }

    /**
     * Query the device status.
     */
    fun fetchDeviceStatus(deviceId: String?, dsType: Int): Observable<BaseResponse<Any>> {
        val api = createService(AppApi::class.java)
        // This uses the same endpoint and response check as fetchDeviceSubStatus, but never sends
        // a subDType field.
        return api.getStatus(
            "https://backend.example/sf/rk/cs",
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("product", AppConfig.get().getProduct())
                put("os", "android")
                // UserData.userId is read when the method runs, so the query carries whichever
                // user id is stored at that moment.
                put("userId", UserData.userId)
                put("did", deviceId)
                put("dtype", dsType)
            }.build()
        ).flatMap(com.android.base.net.ResponseCheckFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Query the device status; type 4 also sends the sub type.
     */
    fun fetchDeviceSubStatus(deviceId: String?, dsType: Int, dsSubType: Int): Observable<BaseResponse<Any>> {
        val params = ParamsBuilder.create().apply {
            put("product", AppConfig.get().getProduct())
            put("os", "android")
            put("userId", UserData.userId)
            put("did", deviceId)
            put("dtype", dsType)
            // subDType is sent only for type 4. For example, dsType 4 with dsSubType 2 adds
            // subDType=2, while dsType 3 drops dsSubType entirely.
            if (dsType == 4) {
                put("subDType", dsSubType)
            }
        }.build()

        val api = createService(AppApi::class.java)
        return api.getStatus(
            "https://backend.example/sf/rk/cs",
            Headers.getDefaultHeaders(),
            params
        ).flatMap(com.android.base.net.ResponseCheckFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Fetch the app open config.
     */
    fun fetchOpenAppInfo(): Observable<VmMj> {
        val api = createService(AppApi::class.java)
        return api.getOpenAppInfo(
            ApiClient.withBaseUrl("app/open"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                // The app version is a literal written here, not a value read from AppConfig.
                put("appVersion", "1.0.2")
                put("pkgId", AppConfig.get().getPkgId())
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
