/*
 * Turns the ad SDK's lock result into a VmLock and passes it, with the caller's callback, to
 * InitPresenter.applyLock. On success isLocked and isOcpc get the same value. On failure it logs,
 * then forces locked true and ocpc false.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.android.base.common.Callback
import com.android.base.util.Logger
import com.coohua.adsdkgroup.j.e.a
import com.coohua.adsdkgroup.j.g.b
import com.calritec.hhhxinyi.bus.net.remote.model.VmLock

class AdLockCallback(
    private val presenter: InitPresenter,
    private val callback: Callback<VmLock>
) : a<b> {

    override fun onSuccess(t: b?) {
        // A null t or a null t.a() counts as true, so a missing result both locks and sets ocpc.
        val lock: Boolean = t?.a() ?: true
        val vmLock = VmLock()
        vmLock.isLocked = lock
        vmLock.isOcpc = lock
        presenter.applyLock(vmLock, callback)
    }

    override fun onFailed(info: String) {
        Logger.e("adSdk","adSdk $info")
        val vmLock = VmLock()
        vmLock.isLocked = true
        vmLock.isOcpc = false
        presenter.applyLock(vmLock, callback)
    }

}
