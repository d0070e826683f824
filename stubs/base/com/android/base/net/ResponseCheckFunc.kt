// Stand-in for the base library's com.android.base.net.ResponseCheckFunc.
package com.android.base.net

import com.android.base.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Passes a successful envelope on unchanged; a server error becomes an [ApiException].
 */
class ResponseCheckFunc<T> : Function<BaseResponse<T>, ObservableSource<BaseResponse<T>>> {
    override fun apply(response: BaseResponse<T>): ObservableSource<BaseResponse<T>> {
        return if (response.code == 0) {
            Observable.just(response)
        } else {
            Observable.error(ApiException(response.code, response.message))
        }
    }
}
