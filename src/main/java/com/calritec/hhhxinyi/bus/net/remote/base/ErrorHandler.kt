/*
 * Maps an ApiException code to user feedback. Network and parse failures show a toast and call
 * PageLifecycleHelper.onRequestFailed, 401 triggers a logout, and unrecognised codes show the
 * exception's own display message.
 */
package com.calritec.hhhxinyi.bus.net.remote.base

import com.android.base.net.exception.ApiException
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.function.helper.PageLifecycleHelper

object ErrorHandler {
    @JvmStatic
    fun handleApiException(e: ApiException?): Boolean {
        var isHandle = true
        when (e!!.getCode()) {
            ApiException.PARSE_ERROR -> {
                ToastUtils.show( "获取数据失败，请稍后再试")
                PageLifecycleHelper.onRequestFailed()
            }
            ApiException.HTTP_ERROR, ApiException.TIMEOUT_ERROR -> {
                ToastUtils.show( "网络错误，请稍后重试")

                PageLifecycleHelper.onRequestFailed()

            }
            ApiException.NETWORK_ERROR -> {
                ToastUtils.show( "当前网络不可用，请检查网络连接")
                PageLifecycleHelper.onRequestFailed()
            }
            ApiException.UNKNOWN_ERROR -> {
                PageLifecycleHelper.onRequestFailed()
            }
            401 -> {
                PageLifecycleHelper.handleLogout("OTHER_DEVICE_LOGIN")
            }
            else -> {
                isHandle = false
                ToastUtils.show(e.getDisplayMessage())
            }
        }

        return isHandle
    }
}
