// Stand-in for the base library's com.android.base.net.BaseResponse (the server's JSON envelope).
package com.android.base.net

/**
 * Envelope {"code":0,"message":"...","result":...}; code 0 means success.
 */
class BaseResponse<T>(
    val code: Int = -1,
    val message: String? = null,
    val result: T? = null,
)
