package com.calritec.hhhxinyi.api.service

import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.VmConf
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncome
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncomeItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * User-related service.
 */
class UserService private constructor() : ApiClient() {

    companion object {
        fun getInstance(): UserService = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = UserService()
    }

    /**
     * User-related API endpoints.
     */
    @JvmSuppressWildcards
    private interface UserApi {
        @GET
        fun getConf(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>
        ): Observable<BaseResponse<VmConf>>

        @GET
        fun getIncome(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmIncome>>

        @GET
        fun getIncomeRecords(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<List<VmIncomeItem>>>
    }

    /**
     * Fetch configuration.
     */
    fun fetchConf(): Observable<VmConf> {
        val api = createService(UserApi::class.java)
        return api.getConf(
            ApiClient.withBaseUrl("app/common"),
            Headers.getDefaultHeaders()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Fetch income and earnings data.
     */
    fun fetchIncome(): Observable<VmIncome> {
        val api = createService(UserApi::class.java)
        // An empty parameter map is still sent, so only headers identify the user here.
        return api.getIncome(
            ApiClient.withBaseUrl("earningsPage/pageDetail"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Fetch income records with pagination.
     */
    fun fetchIncomeRecords(pageNum: Int, pageSize: Int): Observable<List<VmIncomeItem>> {
        val api = createService(UserApi::class.java)
        return api.getIncomeRecords(
            ApiClient.withBaseUrl("earningsPage/contributeRecordList"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                // The server key is pageIndex while the argument is pageNum; whether paging starts
                // at 0 or 1 is set by the server.
                put("pageIndex", pageNum)
                put("pageSize", pageSize)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
