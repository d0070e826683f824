/*
 * Covers the user account calls behind a singleton created on the first getInstance call: app
 * configuration, the earnings summary, paged earnings records, device registration, login by auth
 * code and the real-name check. Every method gets a UserApi proxy from createService and targets a
 * path under the EnvConfig base URL through withBaseUrl. It then unwraps the response envelope
 * with ResponseDataFunc and applies the shared RxUtil transformer. The reads are GET requests with
 * query maps, while register, login and realName are form-encoded POSTs with @FieldMap bodies.
 * Only registerUser sends the device headers; every other call sends the default headers.
 */
package com.calritec.hhhxinyi.api.service

import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.VmAccessKey
import com.calritec.hhhxinyi.bus.net.remote.model.VmConf
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncome
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncomeItem
import com.calritec.hhhxinyi.bus.net.remote.model.VmPushCardResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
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
        /**
         * getConf takes no params map, so the config request carries only the URL and the headers.
         */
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

        @FormUrlEncoded
        @POST
        fun register(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @FieldMap params: Map<String, Any>
        ): Observable<BaseResponse<VmAccessKey>>

        @FormUrlEncoded
        @POST
        fun login(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @FieldMap params: Map<String, Any>
        ): Observable<BaseResponse<VmAccessKey>>

        @FormUrlEncoded
        @POST
        fun realName(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @FieldMap params: Map<String, Any>
        ): Observable<BaseResponse<VmPushCardResult>>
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
                // The page number goes out under the name pageIndex; this code does not fix
                // whether counting starts at 0 or at 1.
                put("pageIndex", pageNum)
                put("pageSize", pageSize)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Registers this device; the answer holds the device's access key. The device headers carry
     * the ids that identify the device.
     */
    fun registerUser(): Observable<VmAccessKey?> {
        val api = createService(UserApi::class.java)
        // The form body is empty, so everything the registration sends beyond the URL comes from
        // Headers.getDeviceHeaders.
        return api.register(
            ApiClient.withBaseUrl("user/register"),
            Headers.getDeviceHeaders(),
            ParamsBuilder.create().build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Exchanges a WeChat auth code for the access key of the user it belongs to.
     */
    fun fetchBindOrLoginKey(wxCode: String?): Observable<VmAccessKey> {
        val api = createService(UserApi::class.java)
        return api.login(
            ApiClient.withBaseUrl("user/login"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("code", wxCode)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }

    /**
     * Matches an ID card number with a name.
     */
    fun matchBankCard(idCard: String, name: String): Observable<VmPushCardResult> {
        val api = createService(UserApi::class.java)
        return api.realName(
            ApiClient.withBaseUrl("user/realName"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                // Both values go into the form body, not the query string, so the ID number never
                // appears in the request URL.
                put("idCard", idCard)
                put("name", name)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
