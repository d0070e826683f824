/*
 * Serves the friend features behind a singleton created on the first getInstance call: the
 * earnings carousel, looking up a master by code, and binding to one. FriendApi declares relative
 * paths in its @GET annotations, so its requests resolve against the base URL of the Retrofit
 * instance behind ApiManager, not against a URL passed with each call. Each method gets the proxy
 * from ApiManager directly and sends its params as a query string. It then unwraps the envelope
 * with ResponseDataFunc and applies the shared RxUtil transformer.
 */
package com.calritec.hhhxinyi.api.service

import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.VmBindMaster
import com.calritec.hhhxinyi.bus.net.remote.model.VmCarousel
import com.calritec.hhhxinyi.bus.net.remote.model.VmMasterInfo
import com.calritec.hhhxinyi.appinfo.UserData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * Friend-related service.
 */
class FriendService : ApiClient() {

    companion object {
        fun getInstance(): FriendService = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = FriendService()
    }

    /**
     * Friend-related API endpoints.
     */
    @JvmSuppressWildcards
    interface FriendApi {
        @GET("earningsPage/carouselData")
        fun getCarouselData(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<List<VmCarousel>>>

        @GET("friend/submitBound")
        fun submitBound(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmMasterInfo>>

        @GET("friend/boundFriend")
        fun getBoundFriend(
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmBindMaster>>
    }

    /**
     * Fetch carousel data.
     */
    fun fetchCarousel(): Observable<List<VmCarousel>> {
        val api = com.android.base.net.ApiManager.instance().getApiService(FriendApi::class.java)
        return api.getCarouselData(
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Fetch master info.
     */
    fun fetchMasterInfo(code: String?): Observable<VmMasterInfo> {
        val api = com.android.base.net.ApiManager.instance().getApiService(FriendApi::class.java)
        // The lookup sends only masterId. It calls friend/submitBound and returns the master's
        // info for the given code.
        return api.submitBound(
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("masterId", code)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Bind master.
     */
    fun bindMaster(code: String?): Observable<VmBindMaster> {
        val api = com.android.base.net.ApiManager.instance().getApiService(FriendApi::class.java)
        return api.getBoundFriend(
            Headers.getBlackBoxHeaders(),
            ParamsBuilder.create().apply {
                put("masterId", code)
                // The same code is sent twice, under masterId and under code, together with the
                // current UserData.userId.
                put("code", code)
                put("userId", UserData.userId)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
