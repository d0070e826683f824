// Stand-in for the base library's com.android.base.net.exception.ExceptionConverter.
package com.android.base.net.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * Maps any throwable to an [ApiException]: an ApiException stays as it is; JSON/parse errors
 * 1000, non-2xx HTTP 1001, no network 1002, timeout 1003, anything else 1004.
 */
object ExceptionConverter {

    fun convert(t: Throwable): ApiException = when (t) {
        is ApiException -> t
        is JsonParseException, is MalformedJsonException, is JSONException,
        is com.alibaba.fastjson.JSONException, is ParseException ->
            ApiException(ApiException.PARSE_ERROR, null)
        is HttpException -> ApiException(ApiException.HTTP_ERROR, null)
        is ConnectException, is UnknownHostException -> ApiException(ApiException.NETWORK_ERROR, null)
        is SocketTimeoutException -> ApiException(ApiException.TIMEOUT_ERROR, null)
        else -> ApiException(ApiException.UNKNOWN_ERROR, t.message)
    }

    fun toApiException(t: Throwable): ApiException = convert(t)
}
