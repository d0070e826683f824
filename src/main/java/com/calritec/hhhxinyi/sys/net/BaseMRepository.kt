/*
 * Wraps suspend calls that return a BaseResponse, handing back either the raw response or a Flow
 * of its result. Each flow runs the call and turns a nonzero code into an ApiException through
 * handleResponse. Only then does it emit the result. Any failure is converted by
 * ExceptionConverter and logged. It then goes to ErrorNotifier or to the caller's handler and is
 * not rethrown.
 */
package com.calritec.hhhxinyi.sys.net

import com.android.base.net.BaseResponse
import com.android.base.net.exception.ApiException
import com.android.base.net.exception.ExceptionConverter
import com.android.base.util.LogUtil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

open class BaseMRepository {

    suspend fun <T> apiCall(call: suspend () -> BaseResponse<T>): BaseResponse<T> {
        // Waits for any child coroutines the call starts, and passes failures straight to the
        // caller; the response code is not checked here.
        return coroutineScope { call() }
    }

    fun <T> apiFlow(call: suspend () -> BaseResponse<T>, canshowError: Boolean): Flow<T> {
        return flow {
            val response = call()
            handleResponse(response)
            // Reached only when the code is 0; the cast is unchecked.
            emit(response.result as T)
        }.catch {
            val e = ExceptionConverter.toApiException(it)
            LogUtil.log("[网络报错flow】===$e==" + Thread.currentThread().name);
            ErrorNotifier.show(e, canshowError)
        }
    }

    fun <T> apiFlow(call: suspend () -> BaseResponse<T>, error: (ApiException) -> Unit): Flow<T> {
        return flow {
            val response = call()
            handleResponse(response)
            emit(response.result as T)
        }.catch {
            val e = ExceptionConverter.toApiException(it)
            LogUtil.log("[网络报错flow2】===$e==" + Thread.currentThread().name);
            error(e)
        }
    }

    private fun handleResponse(response: BaseResponse<*>) {
        // A server refusal (code other than 0) is an error with the server's code and message.
        if (response.code != 0) throw ApiException(response.code, response.message)
    }
}
