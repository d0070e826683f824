// Stand-in for the base library's com.android.base.net.exception.ApiException.
package com.android.base.net.exception

/**
 * A failed request: a server error code, or a local one from [ExceptionConverter]
 * (1000 parse, 1001 HTTP, 1002 no network, 1003 timeout, 1004 other).
 */
class ApiException(private val code: Int, message: String?) : RuntimeException(message) {

    fun getCode(): Int = code

    /** The text to show the user: the message, or a default for the code. */
    @get:JvmName("displayMessageText")
    val displayMessage: String
        get() = message?.takeIf { it.isNotEmpty() } ?: defaultMessage(code)

    fun getDisplayMessage(): String = displayMessage

    override fun toString(): String = "ApiException(code=$code, message=$message)"

    companion object {
        const val PARSE_ERROR = 1000
        const val HTTP_ERROR = 1001
        const val NETWORK_ERROR = 1002
        const val TIMEOUT_ERROR = 1003
        const val UNKNOWN_ERROR = 1004

        private fun defaultMessage(code: Int): String = when (code) {
            PARSE_ERROR -> "数据解析错误"
            HTTP_ERROR -> "网络错误"
            NETWORK_ERROR -> "网络不可用"
            TIMEOUT_ERROR -> "网络连接超时"
            UNKNOWN_ERROR -> "未知错误"
            else -> "请求失败($code)"
        }
    }
}
