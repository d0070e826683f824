/*
 * Claims the reward of a finished task through one shared service object. fetchTaskReward gets a
 * Retrofit proxy for TaskApi and sends a GET to the task/reward address with the default headers
 * and the task id as a query. It then unwraps the response with ResponseDataFunc and applies
 * RxUtil's schedulers.
 */
package com.calritec.hhhxinyi.api.service

import com.android.base.net.BaseResponse
import com.android.base.util.RxUtil
import com.calritec.hhhxinyi.bus.net.remote.base.Headers
import com.calritec.hhhxinyi.bus.net.remote.base.ParamsBuilder
import com.calritec.hhhxinyi.bus.net.remote.model.RewardResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Task reward service.
 */
class TaskRewardService private constructor() : ApiClient() {

    companion object {
        fun instance(): TaskRewardService = InstanceHolder.instance
    }

    /**
     * The holder object is initialised only on first access, so the single instance is created
     * lazily and once.
     */
    private object InstanceHolder {
        val instance = TaskRewardService()
    }

    /**
     * Task reward API endpoints.
     */
    @JvmSuppressWildcards
    private interface TaskApi {
        @GET
        fun reward(
            @Url url: String,
            @HeaderMap headers: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<RewardResult>>
    }

    /**
     * Claims the reward of a finished task.
     */
    fun fetchTaskReward(taskId: Int): Observable<RewardResult> {
        // A proxy is requested on every call to fetchTaskReward.
        val api = createService(TaskApi::class.java)
        return api.reward(
            ApiClient.withBaseUrl("task/reward"),
            Headers.getDefaultHeaders(),
            ParamsBuilder.create().apply {
                // For example, taskId 7 is sent as the query parameter taskId=7.
                put("taskId", taskId)
            }.build()
        ).flatMap(com.android.base.net.ResponseDataFunc()).compose(RxUtil.schedulerHelper())
    }
}
