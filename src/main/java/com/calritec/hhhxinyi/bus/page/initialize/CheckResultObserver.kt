/*
 * Reduces a BaseObserver to a single callback. Success passes on the received VmMj, which may be
 * null. Failure runs the base handling and then passes null, so callers see any failure as a null
 * result.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.net.exception.ApiException
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import io.reactivex.disposables.CompositeDisposable

class CheckResultObserver(
    private val checkResult: (VmMj?) -> Unit,
    disposables: CompositeDisposable?
) : BaseObserver<VmMj?>(disposables) {

    override fun onSuccess(t: VmMj?) {
        checkResult.invoke(t)
    }

    override fun onFailure(apiException: ApiException?) {
        super.onFailure(apiException)
        checkResult.invoke(null)
    }
}
