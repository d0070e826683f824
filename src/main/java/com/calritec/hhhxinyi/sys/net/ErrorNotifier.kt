package com.calritec.hhhxinyi.sys.net

import com.android.base.net.exception.ApiException
import com.calritec.hhhxinyi.bus.net.remote.base.ErrorHandler

/**
 * Shows a failed request to the user through [ErrorHandler], unless the caller asked for silence.
 */
object ErrorNotifier {
    /**
     * With canShow false the exception is dropped here, with nothing shown or handled.
     */
    fun show(e: ApiException, canShow: Boolean) {
        if (canShow) {
            ErrorHandler.handleApiException(e)
        }
    }
}
