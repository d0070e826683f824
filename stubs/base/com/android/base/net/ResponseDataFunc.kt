// Stand-in for the base library's com.android.base.net.ResponseDataFunc.
package com.android.base.net

import com.android.base.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Unwraps the envelope: a success with a result emits the result, anything else is an
 * [ApiException] with the server's code and message.
 */
class ResponseDataFunc<T> : Function<BaseResponse<T>, ObservableSource<T>> {
    override fun apply(response: BaseResponse<T>): ObservableSource<T> {
        val result = response.result
        return if (response.code == 0 && result != null) {
            Observable.just(result)
        } else {
            Observable.error(ApiException(response.code, response.message))
        }
    }
}
