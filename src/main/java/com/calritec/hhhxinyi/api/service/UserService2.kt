package com.calritec.hhhxinyi.api.service

import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.VmAccessKey
import com.calritec.hhhxinyi.bus.net.remote.model.VmPushCardResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Account service: device registration, WeChat login and the real-name match.
 */
class UserService2 private constructor() : ApiClient() {

    companion object {
        fun getInstance(): UserService2 = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = UserService2()
    }

    /**
     * Account API endpoints.
     */
    @JvmSuppressWildcards
    private interface UserApi2 {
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
     * Registers this device; the answer holds the device's access key. The device headers carry
     * the ids that identify the device.
     */
    fun registerUser(): Observable<VmAccessKey?> {
        val api = createService(UserApi2::class.java)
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
        val api = createService(UserApi2::class.java)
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
        val api = createService(UserApi2::class.java)
        return api.realName(
            ApiClient.withBaseUrl("user/realName"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                put("idCard", idCard)
                put("name", name)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
