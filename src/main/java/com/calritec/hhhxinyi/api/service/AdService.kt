/*
 * Sends video-ad watch reports to the ad/lookVideo endpoint under the configured base URL, through
 * a singleton created on the first getInstance call. Both public methods build the same kind of
 * request: an AdApi proxy from ApiClient.createService, the default headers, and a query map
 * holding appId, pkgId and a sign from SignUtil, plus fields that depend on the caller.
 * ResponseDataFunc unwraps the response envelope and the shared RxUtil transformer is applied
 * last. As with any Retrofit Observable, nothing is sent until the caller subscribes.
 */
package com.calritec.hhhxinyi.api.service

import com.android.base.application.AppConfig
import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.sys.utils.SignUtil
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Ad service.
 */
class AdService private constructor() : ApiClient() {

    companion object {
        fun getInstance(): AdService = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = AdService()
    }

    /**
     * Ad-related API endpoints.
     */
    @JvmSuppressWildcards
    private interface AdApi {
        @GET
        fun lookVideo(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }

    /**
     * Report video ad watching event.
     */
    fun fetchLookVideoAd(data: Map<String, Any>): Observable<Any> {
        // data must hold an Int under "num"; a missing key or a value of another type makes this
        // cast throw before any request is built.
        val num = data["num"] as Int
        val sign = SignUtil.createSign(num)

        val api = createService(AdApi::class.java)
        return api.lookVideo(
            ApiClient.withBaseUrl("ad/lookVideo"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("appId", AppConfig.get().getAppId())
                put("pkgId", AppConfig.get().getPkgId())
                put("sign", sign)
                // The caller's entries are added after appId, pkgId and sign, so every entry of
                // data, including num, also goes into the query.
                putAll(data)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Reports a watched video ad together with the scene flags.
     */
    fun reportLookVideo(
        friend: Boolean,
        rate: Boolean,
        water: Boolean,
        scheduled: Boolean,
        signVideo: Boolean,
        txVideo: Boolean,
        dailyTx: Boolean
    ): Observable<Any> {
        // The sign here is always made from 0, while fetchLookVideoAd signs the num the caller
        // passes.
        val sign = SignUtil.createSign(0)

        val api = createService(AdApi::class.java)
        return api.lookVideo(
            ApiClient.withBaseUrl("ad/lookVideo"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("appId", AppConfig.get().getAppId())
                put("pkgId", AppConfig.get().getPkgId())
                put("sign", sign)
                put("friend", friend)
                put("rate", rate)
                put("water", water)
                put("scheduled", scheduled)
                put("signVideo", signVideo)
                put("txVideo", txVideo)
                put("dailyTx", dailyTx)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
